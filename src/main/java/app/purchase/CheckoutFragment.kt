/*
 * Shows the order summary of a purchase and starts payment for it. onViewCreated reads the flow's
 * arguments and totals the products held in the activity-scoped PaymentViewModel. It then
 * subtracts a promo discount and the account balance, adds a processing fee, and writes the
 * results into the view model's amountDue and dueAmount. onResume may submit an order paid from
 * the account balance, which relies on onViewCreated having already set accountBalanceApplied.
 * onActivityResult takes the Google Pay result, and LiveData observers react to wallet, order,
 * progress, alert and payment events from the view model.
 */
package app.purchase

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.R
import app.base.BaseActivity
import app.base.BaseFragment
import app.purchase2.PaymentViewModel
import app.purchase2.PaymentWallet
import app.util2.AppHelper
import app.util2.AppUtils2.formatTwoDecimals
import app.util2.getPreferenceString
import app.util2.AppUtils2.roundDecimal
import adapter.ProductListAdapter
import androidx.core.content.ContextCompat as ContextCompatHelper
import databinding.CheckoutBinding
import com.google.gson.Gson
import app.payment.PaymentPayload
import com.prinovik.purchase.models.PaymentType
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.UpdateOrderRequest
import com.prinovik.purchase.models.UpdateOrderResponse
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.json.JSONException

/** Review-and-confirm step of the purchase flow. */
class CheckoutFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! outside that window
     * throws.
     */
    var binding: CheckoutBinding? = null
    var adapter: ProductListAdapter? = null
    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PaymentViewModel
    var optionsKey: String = ""
    var promoCodeData: Boolean = false
    var accountBalanceApplied: Boolean = false
    var promoCode: String = ""
    var discountAmount: Double = 0.0
    /**
     * The order result passed in the arguments, which applyOrderDiscounts uses to copy per-item
     * discounts onto the products.
     */
    var orderResult: UpdateOrderResponse.Result? = null
    var isWalletEnabled = false
    /**
     * Stays 0 until onViewCreated loads the minimum purchase limit, so a pay-button update before
     * then treats any non-negative amount as enough.
     */
    var minimumCharge: Float = 0.toFloat()
    var isReady: Boolean = false
    var paymentsClient: PaymentsClient? = null

    /** Enables the pay button only when the amount reaches the minimum charge and nothing blocks it. */
    fun updatePayButton(amount: Double, isDisabled: Boolean) {
        // The check is the same as amount >= minimumCharge, with the Double compared against the
        // widened Float; with a minimum of 1.0, an amount of 0.99 disables the button and 1.00
        // enables it.
        if (!(amount < minimumCharge) && !isDisabled) {
            binding!!.payButton!!.background =
                ContextCompatHelper.getDrawable(requireActivity(), R.drawable.bg_button_enabled)
            binding!!.payButton!!.isEnabled = true
        } else {
            binding!!.payButton!!.background =
                ContextCompatHelper.getDrawable(requireActivity(), R.drawable.bg_button_disabled)
            binding!!.payButton!!.isEnabled = false
        }
    }

    fun getThankYouUrl(): String {
        // trimEnd('/') drops trailing slashes from the base URL so the fixed path, which starts
        // with a slash, does not produce a double slash; the order id is read from the view model
        // when the method is called.
        return AppHelper.ensureHttpsScheme(getString(R.string.base_url)).trimEnd('/') + "/services/data-api/mobile/payment/thankyou?tenant=" +
                getString(R.string.tenant_id) + "&orderId=" + viewModel.orderId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            LOAD_PAYMENT_DATA_REQUEST_CODE -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // A null result intent throws here; RESULT_CANCELED and other result codes
                    // fall through the when without any action.
                    val paymentData = PaymentData.getFromIntent(data!!)
                    if (paymentData?.toJson() != null) {
                        try {
                            val paymentPayload = Gson().fromJson(paymentData.toJson(), PaymentPayload::class.java)
                            // The order id is captured before the coroutine starts, so the payload
                            // is sent for the order that was current when the result arrived.
                            val orderId = viewModel.orderId
                            // Send the Google Pay result for the current order
                            viewModel.startPaymentProcessing()
                            // The launch runs in the view model's scope, so it is cancelled with
                            // the view model and not with this fragment's view; errors are printed
                            // by the handler rather than crashing.
                            viewModel.viewModelScope.launch(
                                CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
                            ) {
                                viewModel.sendPaymentData(paymentPayload, orderId)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                AutoResolveHelper.RESULT_ERROR -> {
                    // The !! throws if the intent carries no status.
                    val status = AutoResolveHelper.getStatusFromIntent(data)!!
                    Log.w("loadPaymentData failed", String.format("Error code: %d", status.statusCode))
                    Log.e("DATA", status.toString())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to the activity shares products, wallet and order state with the
        // other fragments of the same activity.
        viewModel = ViewModelProvider(
            requireActivity(),
            (activity as BaseActivity).viewModelFactory
        )[PaymentViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CheckoutBinding.bind(layoutInflater.inflate(R.layout.fragment_checkout2, container, false))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, and clearing the binding here drops the references to
        // the destroyed views.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // accountBalanceApplied is read from the arguments in onViewCreated, which runs before the
        // first onResume. The submit below runs once; a flag kept in the arguments stops it from
        // repeating on later resumes.
        viewModel.state.value = 3
        if (requireArguments().getBoolean("balanceOrderSubmitted")) return
        // Pay with the account balance and submit the order
        if (accountBalanceApplied) {
            val updateOrderRequest = viewModel.orderRequest
            // The payments list is replaced by a single account-balance payment only when the
            // balance is positive; otherwise the request goes out with whatever payments it
            // already holds.
            if (viewModel.accountBalance > 0) {
                val list: ArrayList<UpdateOrderRequest.Payment> = ArrayList()
                list.add(UpdateOrderRequest.Payment(viewModel.accountBalance, "ACCOUNT_BALANCE"))
                updateOrderRequest.payments = list
            }
            viewModel.orderRequest = updateOrderRequest
            viewModel.submitOrder(updateOrderRequest, getPreferenceString(requireContext(), "walletId"))
            // The flag is written after submitOrder is called and is kept in the arguments bundle,
            // which stays with the fragment when its view is recreated.
            requireArguments().putBoolean("balanceOrderSubmitted", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // getString returns null for a missing key, so the !! throws and the catch turns that into
        // an empty string; missing arguments are handled the same way.
        optionsKey = try {
            requireArguments().getString("optionsKey")!!
        } catch (_: Exception) {
            ""
        }
        // Missing boolean keys read as false, and a missing DiscountAmount reads as 0.0.
        promoCodeData = requireArguments().getBoolean("PromoCodeData")
        accountBalanceApplied = requireArguments().getBoolean("isAccountBalanceApplied")
        promoCode = try {
            requireArguments().getString("PromoCode")!!
        } catch (_: Exception) {
            ""
        }
        discountAmount = requireArguments().getDouble("DiscountAmount")

        val bundle = requireArguments()
        // From API 34 the typed getParcelable is used; older versions cast with as?, so an entry
        // of another type yields null rather than throwing.
        orderResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            bundle.getParcelable("INTENT_DATA", UpdateOrderResponse.Result::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<android.os.Parcelable>("INTENT_DATA") as? UpdateOrderResponse.Result
        }

        // Throws if the products LiveData was never set; an empty list skips all totals, leaving
        // dueAmount as it was and the amount text unset.
        val products = viewModel.products.value!!
        if (products.isNotEmpty()) {

            var totalPrice = 0f
            for (products in products) {
                val currentPrice: Float
                val selections = products.totalSelections
                // A product counts as totalSelections × price only when totalSelections is
                // non-null and non-zero; otherwise its price is added once if positive. For
                // example, 3 selections at 2.50 add 7.50, while a null count at 4.00 adds 4.00.
                if ((selections == null || selections != 0) && products.totalSelections != null) {
                    currentPrice = products.totalSelections!! * products.price
                    totalPrice += currentPrice
                } else {
                    if (products.price > 0) {
                        currentPrice = products.price
                        totalPrice += currentPrice
                    }
                }
            }

            // Worked example for steps 2 to 4: a subtotal of 20.00 with a 5.00 discount gives
            // 15.00, applying an 8.00 balance gives an amountDue of 7.00, and then a fee is added
            // on top of that 7.00.
            val totalAmount = totalPrice.toDouble()
            val discount = discountAmount

            // 1. Initial setup for Subtotal
            binding!!.subtotalText!!.setText("$" + formatTwoDecimals(totalAmount))

            // 2. Apply Promo Discount if exists
            if (discount > 0) {
                binding!!.discountRow!!.setVisibility(View.VISIBLE)
                binding!!.promoText!!.setText(getString(R.string.promo_applied, promoCode))
                binding!!.discountText!!.setText("-$${String.format("%.2f", discount)}")

                // This is how much is "due" from the promo perspective (Subtotal - Discount)
                val discountedTotal = totalAmount - discount
                binding!!.totalText!!.setText("$" + formatTwoDecimals(discountedTotal))
                // amountDue is written in both branches and overwritten again in step 3 when the
                // balance is applied, so later steps see the most recent value.
                viewModel.amountDue = discountedTotal
            } else {
                binding!!.discountRow!!.setVisibility(View.GONE)
                viewModel.amountDue = totalAmount
                binding!!.totalText!!.setText("$" + formatTwoDecimals(totalAmount))
            }

            // 3. Apply Account Balance if selected
            if (accountBalanceApplied) {
                binding!!.accountBalanceRow!!.setVisibility(View.VISIBLE)
                val balance = viewModel.accountBalance
                binding!!.accountBalanceText!!.setText("-$${formatTwoDecimals(balance)}")

                // Final "Total Due" = (Subtotal - Discount) - Account Balance
                val finalPayable = (totalAmount - discount) - balance
                binding!!.totalText!!.setText("$" + formatTwoDecimals(finalPayable))
                viewModel.amountDue = finalPayable
            } else {
                binding!!.accountBalanceRow!!.setVisibility(View.GONE)
            }

            // 4. Final check for fees or full payment
            if (formatTwoDecimals(discount) == formatTwoDecimals(totalAmount)) {
                // If promo discount covers EVERYTHING, do not show Account Balance or Fees
                binding!!.accountBalanceRow!!.setVisibility(View.GONE)
                binding!!.feeRow!!.setVisibility(View.GONE)
                // The comparison uses the formatted text of discount and subtotal rather than the
                // doubles, so amounts that format the same count as a full promo payment.
                viewModel.dueAmount.value = viewModel.amountDue
            } else if (optionsKey == "&payInFullByAccBalance=true") {
                 // Logic for full payment by balance if applicable
                 val amount = roundDecimal(totalAmount, true)
                 // In this branch amountDue is reset to the rounded subtotal, replacing the
                 // discount and balance values set in steps 2 and 3.
                 viewModel.amountDue = roundDecimal(amount, true)
                 viewModel.dueAmount.value = viewModel.amountDue
                 binding!!.accountBalanceRow!!.setVisibility(View.GONE)
                 binding!!.feeRow!!.setVisibility(View.GONE)
            } else {
                val fixedAmount = getPreferenceString(requireContext(), "fixedAmount")
                val percentage = getPreferenceString(requireContext(), "percentageOfSaleAmount")
                // The fee is based on amountDue after the discount and balance; with fixedAmount
                // "0.30", percentage "2.9" and 7.00 due, the fee is 0.30 + 0.203 = 0.503, and
                // dueAmount becomes 7.503.
                val fees = calculateFeeAmount(viewModel.amountDue, fixedAmount, percentage)

                if (fees > 0) {
                    binding!!.feeRow!!.setVisibility(View.VISIBLE)
                    binding!!.feeText!!.setText("$" + formatTwoDecimals(fees))
                    val totalWithFees = viewModel.amountDue + fees
                    viewModel.dueAmount.value = totalWithFees
                } else {
                    binding!!.feeRow!!.setVisibility(View.GONE)
                    viewModel.dueAmount.value = viewModel.amountDue
                }
            }

            // This reads dueAmount, which every branch of step 4 sets. A null value throws here.
            binding!!.amountDueText!!.setText("$" + formatTwoDecimals(viewModel.dueAmount.value!!))

            if (promoCodeData) {
                applyOrderDiscounts(orderResult)
            } else {
                // The unchecked cast assumes that the view model's product list is mutable.
                adapter = ProductListAdapter(requireContext(), products as MutableList<Products>, this@CheckoutFragment, false)
                binding!!.itemsList!!.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
                binding!!.itemsList!!.setAdapter(adapter)
            }
        }

        // Clearing the event before observing keeps the observer below from acting on a wallet
        // list left over from an earlier screen, because LiveData hands its current value to a new
        // observer and null values are ignored there.
        viewModel.walletEvent.value = null

        /* Wire the back chevron at the header to the back-stack pop. */
        binding!!.backButton!!.setOnClickListener { navigateBack() }
        binding!!.backButton!!.setContentDescription(getString(R.string.label_back_button))

        binding!!.payButton!!.contentDescription = resources.getString(R.string.label_continue)
        
        val description = getString(R.string.content_desc_summary_card)
        // The summary card's accessibility text is its label followed by the amount text set
        // above.
        binding!!.summaryCard!!.contentDescription = description + binding!!.amountDueText!!.getText()
        // The pay button label reuses the amount-due text without its dollar sign.
        binding!!.payButton!!.setText(
            getString(
                R.string.continue_complete_purchase,
                binding!!.amountDueText!!.getText().toString().replace("$", "")
            )
        )

        // Show the payment method of the active wallet
        binding!!.paymentMethodRow!!.visibility = View.VISIBLE
        when (viewModel.wallet.paymentType) {
            PaymentType.CASH -> binding!!.paymentMethodText!!.setText(getString(R.string.payment_type_cash))
            PaymentType.CREDIT_CARD, PaymentType.RIDER_CARD -> binding!!.paymentMethodText!!.setText(getString(R.string.payment_type_credit_card))
            PaymentType.ACCOUNT_BALANCE -> binding!!.paymentMethodText!!.setText(getString(R.string.payment_type_account_balance))
            PaymentType.OTHER -> binding!!.paymentMethodText!!.setText(getString(R.string.payment_type_other))
            // NONE hides the whole payment-method row instead of showing a label.
            PaymentType.NONE -> binding!!.paymentMethodRow!!.visibility = View.GONE
        }

        binding!!.payButton!!.setOnClickListener { doPayment() }
        binding!!.payButton!!.setOnClickListener(CheckoutClickListener(this, 1))
        val minimumPurchaseLimit = AppHelper.getMinimumPurchaseLimit(requireContext())
        minimumCharge = minimumPurchaseLimit.toFloat()
        // This is cleared for the same reason as walletEvent, so a stale progress event does not
        // immediately toggle the pay button.
        viewModel.progressEvent.value = null

        viewModel.walletEvent.observe(viewLifecycleOwner) { event ->
            if (event != null) {
                // When the selected id is not in the new list, the current wallet is kept.
                event.walletlist?.let { walletlist ->
                    viewModel.wallet = findWalletInList(viewModel.selectedWalletId, walletlist)
                }
            }
        }

        viewModel.orderEvent.observe(viewLifecycleOwner) { event ->
            if (event != null) {
                // Any non-null value other than the literal "..." pops this fragment off the back
                // stack.
                event.removeThis?.let { removeThis ->
                    if (removeThis != "...") {
                        requireActivity().getSupportFragmentManager().popBackStack()
                    }
                }
            }
        }

        viewModel.progressEvent.observe(viewLifecycleOwner) { event ->
            if (event != null) {
                // The show flag is passed as isDisabled, and this requires dueAmount to be set
                // already; a null value throws.
                event.show?.let { show ->
                    updatePayButton(viewModel.dueAmount.value!!, show)
                }
            }
        }
        viewModel.alertEvent.observe(viewLifecycleOwner) { message -> message?.let { showErrorDialog(it) } }
        // The Google Pay answer opens the thank-you page (ObserverAdapter 0).
        viewModel.paymentResponse.observe(viewLifecycleOwner, ObserverAdapter(this, 0))
    }

    private fun doPayment() {
        viewModel.processPayment()
    }

    /** The wallet of [walletlist] with id [selectedWalletId]; the current wallet when none has it. */
    fun findWalletInList(selectedWalletId: String?, walletlist: List<PaymentWallet>): PaymentWallet =
        walletlist.firstOrNull { it.walletId == selectedWalletId } ?: viewModel.wallet


    fun navigateBack() {
        // The adapter's current items are written back first, so edits made in the list remain in
        // the view model after leaving.
        adapter?.let { viewModel.products.value = it.items }
        val fragmentManager = requireActivity().getSupportFragmentManager()
        val commitIndex: Int
        // popBackStack with flags 0 keeps the named entry and pops only the entries above it. With
        // 4 entries, index 3 pops nothing above the top entry, while index 2 pops the top entry.
        // The -2 branches need at least two entries, or getBackStackEntryAt throws.
        if (viewModel.minimumChargeData.value == null) {
            commitIndex = if (viewModel.products.value!!.size > 0) {
                fragmentManager.backStackEntryCount - 1
            } else {
                fragmentManager.backStackEntryCount - 2
            }
        } else {
            commitIndex = fragmentManager.backStackEntryCount - 2
        }
        fragmentManager.popBackStack(
            fragmentManager.getBackStackEntryAt(commitIndex).getName(),
            0
        )
    }

    /**
     * Copies each order item's discount onto the product with the same offering id, changing the
     * view model's product objects in place. When several items match, the last one wins, and
     * products with no match keep their own discount.
     */
    fun applyOrderDiscounts(orderResult: UpdateOrderResponse.Result?) {
        val orderItems = orderResult?.orderItems
        val items = viewModel.products.value

        val updatedProductsList: MutableList<Products> = ArrayList()
        // If either list is null, the adapter is built over an empty list and no items are shown.
        if (items != null && orderItems != null) {
            for (products in items) {
                val productId = products.offeringId
                for (orderItem in orderItems) {
                    val offeringId = orderItem.offeringId
                    if (offeringId != null && productId == offeringId) {
                        products.discountAmount = orderItem.discountAmount
                    }
                }
                updatedProductsList.add(products)
            }
        }

        adapter = ProductListAdapter(requireContext(), updatedProductsList, this, true)
        binding!!.itemsList!!.setLayoutManager(LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false))
        binding!!.itemsList!!.setAdapter(adapter)
    }


    fun showErrorDialog(userMessage: String) {
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.error))
            .setMessage(userMessage)
            .setNegativeButton(R.string.alert_dlg_ok, ActionClickListener(this, 1))
            .show()
    }

    companion object {
        /**
         * onActivityResult acts only on results that come back with this request code.
         */
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

        /** Fee = fixed amount + percentage of the amount due; 0 when either setting is missing. */
        @JvmStatic
        fun calculateFeeAmount(dueAmount: Double, fixedAmount: String, percentage: String): Double {
            return if (fixedAmount == "No_Data_Assigned" || percentage == "No_Data_Assigned") {
                0.0
            } else {
                // The percentage is given in whole percent, so 2.9 means 0.029 of the amount due.
                fixedAmount.toDouble() + (percentage.toDouble() / 100) * dueAmount
            }
        }
    }
}
