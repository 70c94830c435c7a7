/*
 * Runs the payment-method step of a purchase: it shows the order total and the amount still to
 * pay, and offers the account balance, saved cards, a promo code, the save-card switch and
 * checkout. The PaymentViewModel comes from the activity's store, so the other fragments of the
 * same activity share its amounts, order id and order results. onCreate must run before
 * onCreateView, which seeds the view model from the arguments and builds the binding.
 * onViewCreated then fills the texts and wires observers and listeners, and each onResume reprices
 * the order. Amount changes come back through PaymentCallback kinds 0, 3, 4 and 5, which call
 * helpers here such as updateCreditCardState.
 */
package app.purchase

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseActivity
import app.base.BaseFragment
import app.base.ConnectivityActivity
import app.purchase2.PaymentViewModel
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.AppViewModelFactory
import com.prinovik.R
import com.prinovik.purchase.models.PaybyAccBal
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SavedCards
import com.prinovik.purchase.models.UpdateOrderRequest
import com.prinovik.purchase.models.UpdateOrderRequest.OrderItem
import com.prinovik.purchase.models.UpdateOrderResponse
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import java.util.ArrayList

class CardPaymentFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! in this class needs the
     * fragment's view to exist.
     */
    var binding: PurchaseBinding2? = null
    /** binding under the name PaymentCallback uses; the same instance. */
    val tempBinding: PurchaseBinding2? get() = binding
    /**
     * Built by setupSavedCards only when there is at least one saved card.
     */
    var savedCardsAdapter: SavedCardsAdapter? = null
    /**
     * True after setChildrenEnabled ran with enabled = false.
     */
    var childrenDisabled = false
    var selectedIndex = 0
    /**
     * Assigned in onCreate; it is lateinit, so reading it earlier throws.
     */
    lateinit var viewModel: PaymentViewModel
    var savedCards: List<SavedCards>? = null
    var paymentsClient: PaymentsClient? = null
    /**
     * Reset in onResume when the promo field is empty, and handed to CheckoutFragment as
     * "PromoCodeData".
     */
    var promoCodeApplied = false
    /**
     * Handed to CheckoutFragment as "isAccountBalanceApplied".
     */
    var accountBalanceApplied = false
    /**
     * Handed to CheckoutFragment as the "INTENT_DATA" parcelable, but only while it is non-null.
     */
    var orderResult: UpdateOrderResponse.Result? = null
    var promoCode = ""
    /**
     * Seeded from the "INTENT_DATA" argument: null when the fragment has no arguments, and 0.0
     * when the key is absent.
     */
    var orderAmount: Double? = 0.0
    /**
     * openOptionsFragment unwraps it with !!, so it must be non-null by the time checkout options
     * are opened.
     */
    var discountAmount: Double? = 0.0

    /**
     * Works on the fragment it is given, not necessarily this one. When the remaining amount is
     * exactly 0.0 the placeholder gets an empty string; otherwise it gets the dollar prefix plus
     * the two-decimal amount.
     */
    fun updateTotalDisplay(fragment: CardPaymentFragment) {
        val amount = AppUtils2.formatTwoDecimals(fragment.viewModel.remainingAmount.value)
        val remainingText = fragment.getString(
            R.string.remaining_db,
            if (fragment.viewModel.remainingAmount.value == 0.0) "" else fragment.getString(R.string.dollar_static_amt) + amount
        )
        // The flags overload of Html.fromHtml exists only from API 24, so older devices use the
        // one-argument form. The SPANNABLE buffer keeps any markup spans from the string resource.
        val remainingAmount: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(remainingText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(remainingText)
        }
        fragment.binding!!.tvRemainingAmount.setText(remainingAmount, TextView.BufferType.SPANNABLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val owner = requireActivity()
        // The cast requires the host activity to be a BaseActivity, which supplies the factory.
        val factory: AppViewModelFactory = (activity as BaseActivity).viewModelFactory()
        // Keying on the activity's store makes this the same instance the activity and its other
        // fragments hold, not a fresh one per fragment.
        viewModel = ViewModelProvider(
            owner.viewModelStore,
            factory,
            owner.defaultViewModelCreationExtras
        )[PaymentViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // One argument seeds the view model's total, its remaining amount and this fragment's
        // orderAmount, so all three start out equal.
        viewModel.totalAmount.value = arguments?.getDouble("INTENT_DATA")
        viewModel.remainingAmount.value = arguments?.getDouble("INTENT_DATA")
        orderAmount = arguments?.getDouble("INTENT_DATA")
        viewModel.orderId = arguments?.getString("ORDER_ID").toString()
        // The layout is looked up by a raw resource id. Each id below must belong to a view of
        // that layout, or binding fails.
        val view = layoutInflater.inflate(2131558498, container, false)
        // Binds the layout's views; the id of the first missing one is reported
        var id = 0
        // A failed lookup leaves the labelled block with id still set to that view's id. Only a
        // complete pass reaches the return of root, so falling through always ends in the
        // exception below.
        run bind@{
            id = 2131361842
            val checkBoxView = ViewBindings.findChildViewById<CheckBox>(view, id) ?: return@bind
            id = 2131361843
            val cardCheckBox = ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: return@bind
            id = 2131361907
            val layoutTotal = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131361908
            val tvTotalAmount = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131361909
            val tvTotalLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131361926
            val fpLogoView = ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: return@bind
            id = 2131361927
            val tvFpLogo = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131361980
            // Some views are only checked for presence and not kept in the binding.
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@bind
            id = 2131362001
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = 2131362003
            val checkbox = ViewBindings.findChildViewById<RadioButton>(view, id) ?: return@bind
            id = 2131362009
            val rvSavedCards = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@bind
            id = 2131362062
            val cardCreditCard = ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: return@bind
            id = 2131362067
            val btnCheckout = ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = 2131362063
            ViewBindings.findChildViewById<Button>(view, id) ?: return@bind
            id = 2131362064
            val tvCreditCardLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362078
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362132
            val emailLayout = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131362135
            val emailLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362136
            val emailHint = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362171
            val layoutAccountBalance = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131362173
            val tvEmail = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362238
            val paymentIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = 2131362239
            val accountBalance = ViewBindings.findChildViewById<RadioButton>(view, id) ?: return@bind
            id = 2131362240
            val accountBalanceLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362322
            val dividerTop = ViewBindings.findChildViewById<View>(view, id) ?: return@bind
            id = 2131362324
            val dividerAccountBalance = ViewBindings.findChildViewById<View>(view, id) ?: return@bind
            id = 2131362370
            val messageText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362385
            val promoCard = ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: return@bind
            id = 2131362386
            ViewBindings.findChildViewById<Button>(view, id) ?: return@bind
            id = 2131362484
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@bind
            id = 2131362517
            val emailInput = ViewBindings.findChildViewById<EditText>(view, id) ?: return@bind
            id = 2131362518
            ViewBindings.findChildViewById<EditText>(view, id) ?: return@bind
            id = 2131362523
            val tvMinPayable = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362527
            val remainingLayout = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131362528
            val tvRemainingAmount = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362575
            val etPromoCode = ViewBindings.findChildViewById<EditText>(view, id) ?: return@bind
            id = 2131362576
            val layoutPromoCode = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131362577
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362636
            val saveCardSwitch = ViewBindings.findChildViewById<SwitchMaterial>(view, id) ?: return@bind
            id = 2131362637
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362638
            val layoutSaveCard = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = 2131362642
            val tvSavedCards = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362643
            val cardSavedCards = ViewBindings.findChildViewById<MaterialCardView>(view, id) ?: return@bind
            // The layout's root must be a ConstraintLayout, or this cast throws.
            val root = view as ConstraintLayout
            // The arguments must follow PurchaseBinding2's constructor order, since several
            // neighbours share a type and a swap would still compile.
            binding = PurchaseBinding2(
                root, checkBoxView, cardCheckBox, layoutTotal, tvTotalAmount, tvTotalLabel, fpLogoView,
                tvFpLogo, checkbox, rvSavedCards, cardCreditCard, btnCheckout, tvCreditCardLabel,
                emailLayout, emailLabel, emailHint, layoutAccountBalance, tvEmail, paymentIcon,
                accountBalance, accountBalanceLabel, dividerTop, dividerAccountBalance, messageText,
                promoCard, emailInput, tvMinPayable, remainingLayout, tvRemainingAmount, etPromoCode,
                layoutPromoCode, saveCardSwitch, layoutSaveCard, tvSavedCards, cardSavedCards
            )
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Dropping the binding lets the view be collected while the fragment sits on the back stack
     * under CheckoutFragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Publishes step 2 to whatever observes the shared view model's step state.
        viewModel.stepState.value = 2
        // With a promo code typed in, the order is repriced by the backend through updateOrder
        // instead of locally.
        if (binding!!.etPromoCode.getText().toString() != "") {
            updateOrder(binding!!.etPromoCode.getText().toString())
        }else{
            promoCodeApplied = false
            // The cast requires the shared products LiveData to hold a List<Products>.
            val products= viewModel.products.getValue() as List<Products>
            var newPrice = 0f
            if (products.size > 0) {
                products.forEach {
                    val totalSelections = it.totalSelections
                    // A product with selections counts price × selections. One with zero
                    // selections but a positive price counts its price once. For example, (2.5, 3
                    // selections) and (10, 0 selections) give 7.5 + 10 = 17.5.
                    if (totalSelections == null || totalSelections != 0) {
                        newPrice += it.price * it.totalSelections!!
                    } else if (it.price > 0f) {
                        newPrice += it.price
                    }
                }
                // With no products the total text keeps its earlier value.
                val totalPrice = "$" + AppUtils2.formatPrice(newPrice)
                binding!!.tvTotalAmount.setText(totalPrice)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val string = requireContext().getString(R.string.dollar_static_amt)
        // Shows the view model's total; it is replaced later by onResume or by the order
        // callbacks.
        val totalAmountText = string + AppUtils2.formatTwoDecimals(viewModel.totalAmount.value)
        binding!!.tvTotalAmount.setText(totalAmountText)
        // Must run after the binding exists, because it sets the save-card row and starts the
        // order fetch.
        observeOrder()
        // Unlike updateTotalDisplay, this first rendering always includes the dollar amount, even
        // when it is 0.00.
        val remainingText = getString(
            R.string.remaining_db,
            getString(R.string.dollar_static_amt) + AppUtils2.formatTwoDecimals(viewModel.remainingAmount.value)
        )
        val remainingAmount: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(remainingText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(remainingText)
        }
        // Guests have no account balance, so that option and its divider are hidden.
        if (AppHelper.isGuestUser){
            binding!!.dividerAccountBalance.visibility = View.GONE
            binding!!.layoutAccountBalance.visibility = View.GONE
        }
        else{
            binding!!.dividerAccountBalance.visibility = View.VISIBLE
            binding!!.layoutAccountBalance.visibility = View.VISIBLE
        }
        val _email = AppUtils2.getPrefString(context, "email")
        binding!!.tvEmail.text = _email
        binding!!.tvRemainingAmount.setText(remainingAmount,TextView.BufferType.SPANNABLE)
        viewModel.orderAmountLive.observe(viewLifecycleOwner,LiveDataObserver(1, PaymentCallback(this, 3)))
        // LiveData hands an observer its current value on start, so clearing it first keeps a
        // promo result from an earlier visit from reaching kind 4 again.
        viewModel.promo_data.value = null
        viewModel.promo_data.observe(viewLifecycleOwner, LiveDataObserver(1, PaymentCallback(this, 4)))
        val context = requireContext()
        // The "RTC" preferences are opened once and cached in AppUtils2 for later calls.
        var rtcPreferences = AppUtils2.rtcPreferences
        if (rtcPreferences == null) {
            rtcPreferences = context.getSharedPreferences("RTC", Context.MODE_PRIVATE)
            AppUtils2.rtcPreferences = rtcPreferences
        }
        // The promo section is only ever made visible here. When the flag is false or missing it
        // keeps the layout's own visibility.
        val rtcDataFromSharedPref = rtcPreferences!!.getBoolean("isPromocodeEnabled", false)
        if (rtcDataFromSharedPref) {
            AppUtils2.setVisible(binding!!.layoutPromoCode, true)
        }
        // Kinds 0 and 1 of PaymentClickListener and PaymentCheckedListener choose which control
        // each instance handles.
        binding!!.fpLogoView.setOnClickListener(PaymentClickListener(this, 0))
        viewModel.promoCodeLive.observe(viewLifecycleOwner, LiveDataObserver(1, PaymentCallback(this, 5)))
        binding!!.accountBalance.setOnCheckedChangeListener(PaymentCheckedListener(this, 0))
        binding!!.checkbox.setOnCheckedChangeListener(PaymentCheckedListener(this, 1))
        binding!!.btnCheckout.setOnClickListener(PaymentClickListener(this, 1))
    }
    /**
     * Rebuilds the whole order from the shared products and sends it with the stored walletId; the
     * reply arrives through the view model's observers.
     */
    fun updateOrder(promoStr: String) {
        val orderItems = ArrayList<OrderItem>()
        val products = viewModel.products.getValue() as List<Products>
        products.forEach {
            // A selected product is sent with its quantity; an unselected one is sent with its
            // price instead.
            if (it.totalSelections!! > 0) {
                orderItems.add(
                    OrderItem(
                        offeringIds = it.offeringId.toString(),
                        quantity = it.totalSelections
                    )
                )
            } else {
                orderItems.add(OrderItem(offeringIds = it.offeringId.toString(), price = it.price.toDouble()))
            }
        }
        viewModel.updateOrderRequest =
            UpdateOrderRequest(orderItems = orderItems, promoCode = promoStr)
        // An empty promo code is sent as null rather than "".
        if(viewModel.updateOrderRequest.promoCode?.length==0){
            viewModel.updateOrderRequest.promoCode=null
        }
        viewModel.updateOrder(viewModel.updateOrderRequest, AppUtils2.getPrefString(context,"walletId"))
    }

    /**
     * Walks the whole view tree below view, enabling or disabling every descendant. Text views
     * turn Black when enabled and colorPrimary when disabled.
     */
    fun setChildrenEnabled(view: ViewGroup, enabled: Boolean) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            child.isEnabled = enabled
            if(child is TextView){
                if (enabled){
                    child.setTextColor(ContextCompat.getColor(requireContext(),R.color.Black))
                }else{
                    child.setTextColor(ContextCompat.getColor(requireContext(),R.color.colorPrimary))
                }
            }
            if (child is ViewGroup) {
                setChildrenEnabled(child, enabled)
            }
        }
        // Set at every level of the recursion, but each level writes the same value, so the flag
        // and the checkout button end up matching enabled.
        childrenDisabled = !enabled
        binding!!.btnCheckout.isEnabled = enabled
    }

    /**
     * Hands the checkout screen its state through arguments: the chosen option, the promo state
     * and code, the account-balance flag, the discount and, when present, the order result.
     */
    fun openOptionsFragment(selectedOption: String) {
        val bundle = Bundle()
        bundle!!.putString("optionsKey", selectedOption)
        val fragment = CheckoutFragment()
        bundle!!.putBoolean("PromoCodeData", promoCodeApplied)
        bundle!!.putString("PromoCode", promoCode)
        bundle!!.putBoolean("isAccountBalanceApplied", accountBalanceApplied)
        bundle!!.putDouble("DiscountAmount", discountAmount!!)
        bundle!!.apply{
                if (orderResult != null) {
                    bundle!!.putParcelable("INTENT_DATA", orderResult)
                }
            }
        fragment.arguments = bundle
        // add with addToBackStack keeps this fragment underneath, so Back returns to it; its view
        // is not destroyed by the add.
        requireActivity().supportFragmentManager.run { beginTransaction() }
            .add(R.id.main_content, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons. Its message
     * shows the stored e-mail, and the positive button reads the edit text in the popup.
     */
    fun showEmailDialog(bankCardSingleton: List<*>) {
        val PopupView = LayoutInflater.from(getActivity()).inflate(R.layout.input_popup,null)
        val alertDialog = AlertDialog.Builder(getActivity())
        alertDialog.setTitle(resources.getString(R.string.email_dialog_title))
        alertDialog.setMessage(getString(R.string.email_dialog_msg, AppUtils2.getPrefString(requireActivity(),"email")))
        alertDialog.setView(PopupView)
        val EditText = PopupView.findViewById<View>(R.id.editText) as EditText
        alertDialog.setCancelable(false)
            .setPositiveButton(getString(R.string.email_dialog_positiveBtnTxt), ActionClickListener2(0, EditText, this))
            .setNegativeButton(getString(R.string.email_dialog_negativeBtnTxt), ActionClickListener2(this, bankCardSingleton))
        alertDialog.create().show()
    }

    fun setupSavedCards(data: List<*>) {
        // An empty list hides both the saved-cards card and its title.
        if(data.isNotEmpty()) {
            val fragmentActivity = requireActivity()
            savedCardsAdapter = SavedCardsAdapter(this, fragmentActivity, data as MutableList<SavedCards>).apply {
                // Clicks on a saved card go to SavedCardsListener kind 1, which is assigned to the
                // adapter's context property.
                context = SavedCardsListener(1, this@CardPaymentFragment, data)
            }
            binding!!.rvSavedCards.layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
            binding!!.rvSavedCards.adapter =  savedCardsAdapter
            binding!!.rvSavedCards.addItemDecoration(SeparatorDecoration(requireContext()))
            binding!!.cardSavedCards.visibility = View.VISIBLE
            binding!!.tvSavedCards.visibility = View.VISIBLE
        }
        else
        {
            binding!!.cardSavedCards.visibility = View.GONE
            binding!!.tvSavedCards.visibility = View.GONE
        }

    }

    fun observeOrder() {
        val context = requireContext()
        // The "Zentalio" preferences are opened once and cached in AppUtils2.
        var sharedPrefs = AppUtils2.appPreferences
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
            AppUtils2.appPreferences = sharedPrefs
        }
        // Card saving is hidden for guests and whenever IS_SAVE_CARD_ENABLE is false or missing.
        if(!(sharedPrefs!!.getBoolean("IS_SAVE_CARD_ENABLE",false)) || AppHelper.isGuestUser)
        {
            binding!!.layoutSaveCard.visibility = View.GONE
        }
        else{
            // Without a network the row keeps whatever visibility it already had.
            if (AppUtils2.isNetworkAvailable(activity as ConnectivityActivity)) {
                binding!!.layoutSaveCard.visibility = View.VISIBLE
            }
        }
        // The fetch result arrives through orderResultLive, handled by PaymentCallback kind 0.
        viewModel.getOrder(viewModel.orderId)
        viewModel.orderResultLive.observe(
            viewLifecycleOwner,
            LiveDataObserver(1, PaymentCallback(this, 0))
        )
    }

    /**
     * Derives the amount still to pay as orderAmount − totalRemaining and sets the credit-card
     * option from it. For example, 20 and 5 give a remaining amount of 15.
     */
    fun updateCreditCardState(orderAmount: Double, totalRemaining: Double, paymentOptions: PaybyAccBal) {
        val diff =  orderAmount - totalRemaining
        viewModel.remainingAmount.value = diff
        // When some amount is left (as in 20 vs 5), the minimum-payable note shows and the card
        // option reads "add credit card".
        if (orderAmount > totalRemaining) {
            AppUtils2.setVisible(binding!!.tvMinPayable, true)
            val creditCardLabel = getString(R.string.option_add_credit_card)
            binding!!.tvCreditCardLabel.setText(creditCardLabel)
        } else {
            AppUtils2.setVisible(binding!!.tvMinPayable, false)
            val creditCardLabel = getString(R.string.option_pay_with_credit_card)
            binding!!.tvCreditCardLabel.setText(creditCardLabel)
            // In this branch diff ≤ 0, so this passes only when diff is exactly 0.0. The text then
            // shows an empty amount.
            if ((viewModel.remainingAmount.value?:0.0) >= 0) {
                val amount = AppUtils2.formatTwoDecimals(viewModel.remainingAmount.value)
                val remainingText = getString(
                    R.string.remaining_db,
                    if (viewModel.remainingAmount.value == 0.0) "" else getString(R.string.dollar_static_amt) + amount
                )
                val remainingAmount: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(remainingText, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(remainingText)
                }
                binding!!.tvRemainingAmount.setText(remainingAmount,TextView.BufferType.SPANNABLE)
            }
        }
        // With something left to pay, the card is enabled only when the remaining amount reaches
        // the minimum card debit; a null minimum counts as 0.0. For example, minimum 10 and
        // remaining 4 disables it, while exactly 0.0 remaining enables it.
        if (viewModel.remainingAmount.value != 0.0) {
            binding!!.cardCreditCard.isEnabled =
                (viewModel.remainingAmount.value ?: 0.0) >= (paymentOptions.minCreditCardDebitAmount ?: 0.0)
        } else {
            binding!!.cardCreditCard.isEnabled = true
        }

        // Below the minimum, the note turns bronze and shows the error help text.
        if ((viewModel.remainingAmount.value ?: 0.0) < (paymentOptions.minCreditCardDebitAmount ?: 0.0)) {
            val minPayableView = binding!!.tvMinPayable
            minPayableView.setTextColor(ContextCompat.getColor(minPayableView.context, R.color.bronze))
            val helpTextResponse = (activity as BaseActivity).helpTextResponse
            val helpText = helpTextResponse?.getHelpTextName("min_payable_via_cc_error")
            // A missing or empty help text falls back to the string resource filled with the
            // minimum and the remaining amount.
            val message = if ((helpText?.length==0) || (helpText==null)) {
                getString(
                    R.string.err_min_payable_via_cc2 , AppUtils2.formatTwoDecimals(paymentOptions.minCreditCardDebitAmount)
                    , AppUtils2.formatTwoDecimals(viewModel.remainingAmount.value))
            } else {
                // The help text's $minCreditCardDebitAmount and $currentRemainingAmount
                // placeholders are replaced by dollar amounts with two decimals.
                val parsedMsg = helpText?.replace("\$minCreditCardDebitAmount", "$${AppUtils2.formatTwoDecimals(paymentOptions.minCreditCardDebitAmount)}")
                ?.replace("\$currentRemainingAmount", "$${AppUtils2.formatTwoDecimals(viewModel.remainingAmount.value)}")
                parsedMsg
            }
            binding!!.tvMinPayable.text = message
        } else {
            // At or above the minimum the note turns black, showing the hint help text or nothing.
            val minPayableView = binding!!.tvMinPayable
            minPayableView.setTextColor(ContextCompat.getColor(minPayableView.context, R.color.black))
            val helpTextResponse = (activity as BaseActivity).helpTextResponse
            val hint = helpTextResponse?.getHelpTextName("min_payable_via_cc_hint")
            // With no hint, the remaining text is refreshed and the note is cleared.
            if ((hint?.length==0) || (hint==null)) {
                updateTotalDisplay(this)
                binding!!.tvMinPayable.text = ""
            } else {
                // Only $currentRemainingAmount is filled in the hint.
                val parsedMsg = hint.replace("\$currentRemainingAmount", "$${AppUtils2.formatTwoDecimals(viewModel.remainingAmount.value)}")
                binding!!.tvMinPayable.text = parsedMsg
                updateTotalDisplay(this)
            }
        }
        // Runs last and overrides the enabling above. For example, orderAmount 20 and
        // totalRemaining 0 give 20 remaining, passing a minimum of 10, yet the card still ends up
        // disabled.
        if(totalRemaining <= 0.0) {
            binding!!.cardCreditCard.isEnabled = false
        }
    }
}
