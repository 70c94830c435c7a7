/*
 * Shows a purchase screen where the user sets product counts and may type an amount, keeps the
 * total and the Pay button in step with both, and opens a success screen once an order succeeds.
 * An activity-scoped PaymentViewModel supplies products, loading state, errors and the success
 * event through LiveData observed with the view's lifecycle. The fragment answers each change by
 * rebuilding the list adapter or calling validateAmount. validateAmount reads getTotal, which sums
 * the products field and the amount field, and compares it with limits loaded in onViewCreated and
 * the wallet observer. All view access goes through binding, so it only works between onCreateView
 * and onDestroyView.
 */
package app.purchase

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import app.base.BaseActivity
import app.base.BaseFragment
import app.purchase2.ErrorHandler as ErrorHandlerContext
import app.purchase2.LoadByNameLambda
import app.purchase2.PaymentViewModel
import app.purchase2.ErrorHandler as ResumeErrorHandler
import androidx.core.content.ContextCompat as ContextCompatHelper
import app.purchase2.LoadListLambda
import app.purchase2.SaveProductLambda
import app.util2.AppHelper
import app.util2.AppUtils2
import adapter.ProductListAdapter
import app.wallet5.WalletViewModel
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SelectedProduct
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import java.util.ArrayList
import kotlin.jvm.internal.Ref
import java.util.regex.Pattern
import com.prinovik.R

/**
 * Implements TicketViewHolder and FavoriteListener; each ProductListAdapter built below receives
 * this fragment as its second argument.
 */
@SuppressLint("SetTextI18n")
class PurchaseFragment : BaseFragment(), TicketViewHolder,FavoriteListener {
    /**
     * Holds the inflated layout only between onCreateView and onDestroyView; it is cleared there
     * so the fragment does not keep the old view tree.
     */
    private var _binding: PurchaseBinding? = null
    /**
     * Throws NullPointerException when read outside that window, so any callback that can run
     * after onDestroyView must not touch it.
     */
    val binding get() = _binding!!
    /**
     * Scoped to the activity in onCreate, so its LiveData values outlive this fragment's view and
     * are shared with anything else using the same activity store.
     */
    lateinit var viewModel: PaymentViewModel
    /**
     * Scoped to this fragment in onCreate, so it is cleared together with the fragment.
     */
    lateinit var paymentViewModel: WalletViewModel
    var cart: ProductListAdapter? = null
    /**
     * Lower bound on the purchase total, read in onViewCreated from
     * AppHelper.getMinimumPurchaseLimit.
     */
    var  minimumAmount = 0F
    /**
     * Lower bound on the typed amount; with maximumBalance it forms the range validateAmount
     * checks enteredAmount against.
     */
    var  minimumBalance = 0F
    /**
     * Typed amount as last parsed in onResume; an empty or unparsable field gives 0, which
     * validateAmount treats as no amount typed.
     */
    var  enteredAmount = 0F
    var pendingFlag:Boolean?=null
    /**
     * Mirrors the last loadingState value.
     */
    var  loading = false
    /**
     * Upper bound on the total; the 1000 default holds only until onViewCreated replaces it.
     */
    var maximumAmount:Float =1000F
    var maximumBalance:Float =1000F
    /**
     * Products of the latest successful load; formatTotal sums this list while getSelectedProducts
     * reads the adapter's list, so the products observer sets both together.
     */
    var products:List<Products> = ArrayList()

    /**
     * Runs the delayed move to the success screen on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    companion object{
        // Builds one SelectedProduct per product in input order, so the result has as many entries
        // as the input. A positive count is sent as the count; otherwise the count is null and the
        // price is sent. Example: id 7 with 2 selected and id 9 with 0 selected at price 4.5 give
        // ("7","2") and ("9", null, "4.5"). A null totalSelections throws NullPointerException on
        // the !! check.
        fun toSelectedProducts(productList: List<Products>):ArrayList<SelectedProduct>{
            val list = ArrayList<SelectedProduct>()
            productList.forEach { products->
                if (products.totalSelections!!>0){
                    list.add(
                        SelectedProduct(
                            products.offeringId.toString(),
                            products.totalSelections.toString())
                    )
                }else{
                    list.add(
                        SelectedProduct(
                            products.offeringId.toString(),
                            null,
                            products.price.toString())
                    )
                }
            }
            return list
        }
    }

    /** A count changed in the cart: the total and the Pay button follow. */
    override fun onQuantityChanged(product: Products) {
        validateAmount()
    }

    /** A product was (un)starred: it is stored with its favourite flag. */
    override fun onFavoriteChanged(product: Products) {
        viewModel.viewModelScope.launch(block = SaveProductLambda(viewModel, product))
    }

    // sum of the selected tickets plus the amount typed into the amount field
    fun formatTotal(productList: List<Products>): String {
        // Sum of price times count over the products list.
        var totalFavAmount = 0.0F
        var totalRegAmount = 0.0F
        // A product counts when its count is non-zero; with price 2.5 and count 3 it adds 7.5.
        productList.forEach { it ->
            if (it.totalSelections == null || it.totalSelections != 0) {
                totalFavAmount += (it.price * it.totalSelections!!.toFloat())
            }
        }
        // The amount field adds to the sum; an empty or non-numeric field throws
        // NumberFormatException, which leaves this part at 0.
        try {
            totalRegAmount = binding.amountInput.text.toString().toFloat()
        } catch (e: NumberFormatException) {
        }
        // Returned as text; getTotal parses it back, so whatever formatting formatTwoDecimals
        // applies carries into the Float that validateAmount compares.
        return AppUtils2.formatTwoDecimals(totalFavAmount + totalRegAmount)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keyed by the activity with the session manager as factory, so every fragment of this
        // activity gets the same PaymentViewModel instance.
        viewModel = ViewModelProvider(requireActivity(), (activity as BaseActivity).getSessionManager())[PaymentViewModel::class.java]
        paymentViewModel = ViewModelProvider(this, (activity as BaseActivity).getSessionManager())[WalletViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = PurchaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Launched on each resume, so the list is reloaded every time the screen returns to the
        // foreground; the coroutine runs with an ErrorHandler in its context.
        viewModel.viewModelScope.launch(ResumeErrorHandler(CoroutineExceptionHandler.Key), block = LoadListLambda(viewModel))
        viewModel.pendingState.value = 1
        // The field's text may have been restored with the view state, so the amount is re-read
        // before validating; "" and "." both fail to parse and give 0.
        enteredAmount =
            try {
                binding.amountInput.text.toString().toFloat()
            } catch (e: NumberFormatException) {
                0F
            }
        // Refreshes the total and the Pay button for the re-read amount.
        validateAmount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity-scoped LiveData keeps its last value and hands it to each new observer at
        // once; clearing it before the successEvent observer below is added keeps an old success
        // from opening the success screen again.
        viewModel.successEvent.value = null


        val pendingSyncCount = AppHelper.pendingSyncCount
        minimumAmount = AppHelper.getMinimumPurchaseLimit(requireContext())
        // Guests get "guest_maximum_purchase_limit", or 0 when it does not parse, so any positive
        // total then exceeds it; other users get "maximum_purchase_limit", or Float.MAX_VALUE,
        // which leaves no upper bound in effect.
        maximumAmount = if (AppHelper.isGuestUser){
            AppUtils2.getZentalioString(requireContext(),"guest_maximum_purchase_limit").toFloatOrNull()?:0F
        }else{
            AppUtils2.getZentalioString(requireContext(),"maximum_purchase_limit").toFloatOrNull()?:Float.MAX_VALUE
        }

        // Only the disabled look is set here; isEnabled is left for validateAmount to decide.
        binding.payButton.background = ContextCompatHelper.getDrawable(requireContext(), R.drawable.common_btn_disable)

        // Filters the amount field with a pattern that admits up to three integer digits followed
        // by an optional point and at most one decimal digit, such as "123.4".
        binding.amountInput.filters = arrayOf(PatternInputFilter().apply {
            pattern = Pattern.compile("[0-9]{0,3}+((\\.[0-9]{0,1})?)||(\\.)?")
        })

        // view listeners
        binding.payButton.setOnClickListener(PurchaseClickListener(this, 0))
        viewModel.orderCreatedLiveData.observe(viewLifecycleOwner, Observer(ProductsUpdater(this, 2)))
        // The wallet's products give the top-up (stored-value) product's id and range; the typed amount joins the total.
        viewModel.listLive.observe(viewLifecycleOwner, LiveDataObserver(BalanceObserver(Ref.ObjectRef<Any?>(), this)))
        // Each text change on amountEditText goes to refreshListener, which was built with this
        // fragment at construction.
        binding.amountEditText.addTextChangedListener(refreshListener)
        // A failed order (or load) shows the error dialog; successEvent stays the success screen's.
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer(ProductsUpdater(this, 4)))

        // The warning dialog is not cancelable, so only its OK button closes it.
        binding.infoIcon.setOnClickListener {
            androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                .setTitle(resources.getString(R.string.dialog_warning))
                .setMessage(resources.getString(R.string.favourites_max_warning))
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_ok){dialog,_->
                    dialog.dismiss()
                }
                .show()
        }

        // view model observers
        with(viewModel) {
            // The wallet lookup is skipped when a wallet is already selected in the
            // activity-scoped model or the device is offline.
            if (walletSelection.value == null && AppUtils2.isOnline(this@PurchaseFragment)){
                val walletName = AppUtils2.getZentalioString(this@PurchaseFragment.context,"walletId")
                Log.d("DATA",AppUtils2.getZentalioString(viewModel.getContext(),"walletId"))
                Log.d("DATA",viewModel.appContext.resources.getString(R.string.debug_wallet_id))
                // refreshPayments runs before the by-name load is launched with the "walletId"
                // string as the name.
                refreshPayments()
                viewModelScope.launch (context = ErrorHandlerContext(
                    CoroutineExceptionHandler.Key), block = LoadByNameLambda(viewModel,walletName))
            }



            productsLiveData.observe(viewLifecycleOwner) { status ->
                when (status) {
                    is OfferingsResult.Products -> {
                        // The list and the adapter are replaced together so formatTotal and
                        // getSelectedProducts see the same products.
                        this@PurchaseFragment.products = status.productsList
                        // A new adapter is built for each result, so the counts shown come from
                        // status.productsList and not from the previous adapter.
                        binding.recyclerView.adapter = ProductListAdapter(status.productsList,this@PurchaseFragment,true)
                        cart = binding.recyclerView.adapter as ProductListAdapter
                        binding.amountText.text =  getString(R.string.globally_amount,status.totalAmount)
                        validateAmount()
                    }
                    else -> {
                        // Any other result shows a zero amount but keeps the previous products and
                        // cart, so the total still includes them.
                        binding.amountText.text =  getString(R.string.globally_amount,"0.0")
                        validateAmount()
                    }
                }
            }

            // Each emission resets the typed-amount range: minimum 0, maximum from
            // "wallet_maximum_balance", or 0 when it does not parse, in which case any positive
            // typed amount counts as too large.
            walletState.observe(viewLifecycleOwner) { balance ->
                try {
                    minimumBalance = 0F
                    maximumBalance = AppUtils2.getZentalioString(requireContext(),"wallet_maximum_balance").toFloatOrNull()?:0F
                } catch (e: java.lang.NumberFormatException) {
                }
            }

            // Keeps the progress dialog in step with loading; a host that is not a BaseActivity
            // makes the cast throw ClassCastException.
            loadingState.observe(viewLifecycleOwner){isLoading ->
                loading = isLoading

                if (loading) {
                    (requireActivity() as BaseActivity).showProgressDialog()
                } else {
                    (requireActivity() as BaseActivity).dismissProgress(false)
                }
            }
            // A null value, as set in onViewCreated, is ignored.
            successEvent.observe(viewLifecycleOwner) {success ->
                success?.let { entity ->
                    val context = requireActivity()
                    // After 300 ms the entity is serialized to JSON with Gson and passed as
                    // "ticketArray" to PurchaseSuccess; the hosting activity then finishes, so
                    // Back does not return here.
                    mainHandler.postDelayed({
                        val ticketArray = Gson().toJson(entity)
                        Intent(context, PurchaseSuccess::class.java).apply {
                            putExtra("ticketArray", ticketArray)
                            requireActivity().startActivity(this)
                            requireActivity().finish()
                        }
                    }, 300)
                }
            }
        }

        binding.scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
        }
    }


    /**
     * Recomputes the total, writes it to totalText and sets the Pay button with at most one error
     * message. Cases depend on whether the total is 0, whether an amount was typed and whether any
     * product is selected. A zero total enables Pay only with a selection; otherwise the total
     * must lie in [minimumAmount, maximumAmount] and a typed amount in [minimumBalance,
     * maximumBalance]. A positive total with no typed amount and no selection matches no branch,
     * so the button keeps its state.
     */
    fun validateAmount() {
        // Hidden first so only an error set during this call is shown.
        binding.errorLayout.visibility = View.INVISIBLE
        val purchaseAmount = getTotal()
        binding.totalText.text = getString(R.string.purchase_total,AppUtils2.formatTwoDecimals(purchaseAmount))
        // amount text field checks
        if (purchaseAmount == 0f && getSelectedProducts().isEmpty() ) {
            disablePayButton()
        } else if (purchaseAmount == 0f && getSelectedProducts().isNotEmpty()) {
            // A zero total with selections is accepted without checking the limits.
            enablePayButton()
        } else if (enteredAmount == 0f && getSelectedProducts().isNotEmpty()) {

            // Only the total is checked here; with limits 5 and 100, a total of 3 shows the
            // minimum error and 120 the maximum error.
            if (purchaseAmount <= maximumAmount && minimumAmount <= purchaseAmount) {
                enablePayButton()
            }else{

                if(purchaseAmount<minimumAmount){

                    disablePayButton()
                    showError(getString(R.string.error_minimum_amount))

                }else if(purchaseAmount>maximumAmount){

                    disablePayButton()
                    showError(getString(R.string.error_maximum_amount))

                }

            }
        } else if (enteredAmount != 0f && getSelectedProducts().isNotEmpty()
        ) {
            if (purchaseAmount <= maximumAmount && minimumAmount <= purchaseAmount) {
                // Example: with minimumBalance 0 and maximumBalance 50, a typed 20 passes and a
                // typed 60 shows the "more" error.
                if (minimumBalance <= enteredAmount && enteredAmount <= maximumBalance) {

                    // Account-based users also need room under "account_balance_limit": with limit
                    // 200, balance 190 and 20 typed, 210 exceeds 200, so Pay is disabled and the
                    // error shows 200 and the remaining 10. Both strings go through toFloat, which
                    // throws if either does not parse.
                    if (AppHelper.isAccountBased(requireContext())){

                        val accountLimit = AppUtils2.getZentalioString(requireContext(),"account_balance_limit").toFloat()
                        val currentAccountBalance = AppUtils2.getZentalioString(requireContext(), "account_balance").toFloat()
                        val balanceAfterAdd = (currentAccountBalance+enteredAmount)
                        val remainAmount = (accountLimit-currentAccountBalance)
                        val formattedBalanceLimit = AppUtils2.getCurrencyFormat().format(accountLimit)
                        val formattedRemainAmount = AppUtils2.getCurrencyFormat().format(remainAmount)

                        if (balanceAfterAdd>accountLimit){
                            disablePayButton()
                            showError(getString(R.string.account_balance_error,formattedBalanceLimit,formattedRemainAmount))
                        }else{
                            enablePayButton()
                        }
                    }else{
                        enablePayButton()
                    }

                } else {
                    disablePayButton()
                    if (enteredAmount < minimumBalance){
                        showError(getString(R.string.error_inventory_combine_amount_less))
                    }else{
                        showError(getString(R.string.error_inventory_combine_amount_more))
                    }
                }
            } else {
                // The total is out of range; the message names the total's bound when the typed
                // amount is in range, else the side on which the typed amount falls.
                if(purchaseAmount<minimumAmount){

                    if (minimumBalance <= enteredAmount && enteredAmount <= maximumBalance){

                        disablePayButton()
                        showError(getString(R.string.error_minimum_amount))

                    }else{
                        if (enteredAmount < minimumBalance){
                            disablePayButton()
                            showError(getString(R.string.error_inventory_minimum_amount_less))
                        }else{
                            disablePayButton()
                            showError(getString(R.string.error_inventory_minimum_amount_more))
                        }

                    }

                }else if(purchaseAmount>maximumAmount){

                    if (minimumBalance <= enteredAmount && enteredAmount <= maximumBalance){
                        disablePayButton()
                        showError(getString(R.string.error_maximum_amount))
                    }else{
                        if (enteredAmount < minimumBalance){
                            disablePayButton()
                            showError(getString(R.string.error_inventory_maximum_amount_less))
                        }else{
                            disablePayButton()
                            showError(getString(R.string.error_inventory_maximum_amount_more))
                        }

                    }


                }
            }
        } else if (enteredAmount != 0f && getSelectedProducts().isEmpty()) {
            // Same checks as the branch above, used when only an amount is typed; a too-small
            // total with too large an amount uses a different message.
            if (purchaseAmount <= maximumAmount && minimumAmount <= purchaseAmount) {
                if (minimumBalance <= enteredAmount && enteredAmount <= maximumBalance) {

                    if (AppHelper.isAccountBased(requireContext())){

                        val accountLimit = AppUtils2.getZentalioString(requireContext(),"account_balance_limit").toFloat()
                        val currentAccountBalance = AppUtils2.getZentalioString(requireContext(), "account_balance").toFloat()
                        val balanceAfterAdd = (currentAccountBalance+enteredAmount)
                        val remainAmount = (accountLimit-currentAccountBalance)
                        val formattedBalanceLimit = AppUtils2.getCurrencyFormat().format(accountLimit)
                        val formattedRemainAmount = AppUtils2.getCurrencyFormat().format(remainAmount)

                        if (balanceAfterAdd>accountLimit){
                            disablePayButton()
                            showError(getString(R.string.account_balance_error,formattedBalanceLimit,formattedRemainAmount))
                        }else{
                            enablePayButton()
                        }
                    }else{
                        enablePayButton()
                    }
                } else {
                    disablePayButton()
                    if (enteredAmount < minimumBalance){
                        showError(getString(R.string.error_inventory_combine_amount_less))
                    }else{
                        showError(getString(R.string.error_inventory_combine_amount_more))
                    }
                }
            } else {
                if(purchaseAmount<minimumAmount){

                    if (minimumBalance <= enteredAmount && enteredAmount <= maximumBalance){

                        disablePayButton()
                        showError(getString(R.string.error_minimum_amount))

                    }else{
                        disablePayButton()
                        if (enteredAmount < minimumBalance){
                            showError(getString(R.string.error_inventory_minimum_amount_less))
                        }else{
                            showError(getString(R.string.error_inventory_pending_minimum_amount_more))
                        }

                    }

                }else if(purchaseAmount>maximumAmount){

                    if (minimumBalance <= enteredAmount && enteredAmount <= maximumBalance){
                        disablePayButton()
                        showError(getString(R.string.error_maximum_amount))
                    }else{
                        disablePayButton()
                        if (enteredAmount < minimumBalance){
                            showError(getString(R.string.error_inventory_maximum_amount_less))
                        }else{
                            showError(getString(R.string.error_inventory_maximum_amount_more))
                        }

                    }


                }
            }
        }

    }

    /**
     * Pay is disabled both in look and through isEnabled.
     */
    private fun disablePayButton() {
        val pay_disable = ContextCompatHelper.getDrawable(requireContext(), R.drawable.common_btn_disable)
        binding.payButton.background = pay_disable
        binding.payButton.isEnabled = false
    }
    private fun enablePayButton() {
        val pay_enable = ContextCompatHelper.getDrawable(requireContext(), R.drawable.common_btn_enable)
        binding.payButton.background = pay_enable
        binding.payButton.isEnabled = true
    }

    /**
     * Shows one message; validateAmount hides it again on its next call.
     */
    private fun showError(message: String) {
        binding.errorText.text = message
        binding.errorLayout.visibility = View.VISIBLE
    }



    /**
     * Shows a cancel-only confirmation whose message holds maximumAmount formatted with
     * formatTwoDecimals.
     */
    fun showConfirmDialog() {
        val text = getString(R.string.dialog_confirm_payment_message,AppUtils2.formatTwoDecimals(maximumAmount))

        AlertDialog.Builder(requireActivity())
            .setTitle(resources.getString(R.string.dialog_confirm))
            .setMessage(text)
            .setCancelable(false)
            .setNegativeButton(
                R.string.dialog_cancel
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }


    /**
     * Products in the cart adapter with a positive count; with no adapter yet the list is empty,
     * and a null count throws on the !! check.
     */
    fun getSelectedProducts(): ArrayList<Products>{
        val selectedProd = ArrayList<Products>()
        val products = cart?.getFirstList()
        products?.forEach {
            if (it.totalSelections!!>0)selectedProd.add(it)
        }
        return selectedProd
    }

    /**
     * Parses formatTotal's text back to Float; a parse failure gives 0, which validateAmount
     * handles like an empty total.
     */
    fun getTotal(): Float {
        val formatted = try {
            (formatTotal(products)).toFloat()
        } catch (e: NumberFormatException) {
            0F
        }
        return formatted
    }



    /**
     * Not cancelable, so only the Cancel button closes it; the activity is passed as is, so this
     * must run while the fragment is attached.
     */
    fun showErrorDialog(msg: String) {
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.error_dialog))
            .setMessage(msg)
            .setNegativeButton(
                R.string.dialog_cancel
            ) { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .show()
    }

    /**
     * Same as showErrorDialog but with a caller-supplied title.
     */
    fun showMessageDialog(title: String, msg: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(false)
            .setNegativeButton(
                R.string.dialog_cancel
            ) { dialog, _ ->
                dialog.dismiss()

            }
            .show()
    }

    private val inputListener =  DispatchRunnable (this, 0)
    /**
     * Created once per fragment instance, so the same watcher is attached to each new view in
     * onViewCreated.
     */
    val refreshListener =  AmountTextWatcher2(this, 0)


    /**
     * viewLifecycleOwner throws IllegalStateException when no view exists; the catch prints and
     * drops it, so calling this before onCreateView or after onDestroyView registers nothing.
     */
    fun observeViewModel() {
        try {
            var balanceObserver: Observer<Any?>? = null

            viewModel.config.observe(viewLifecycleOwner) {
                // On each config emission, balanceObserver is removed from config when one is set.
                balanceObserver?.let { viewModel.config.removeObserver(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }





}
