package app.purchase2

import com.prinovik.purchase.models.CardListResponse
import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.db.query.PurchaseRepository
import app.payment.PaymentPayload
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.Products
import com.prinovik.base.model.BaseResponse
import com.prinovik.purchase.models.SelectedProduct
import com.prinovik.purchase.models.UpdateOrderRequest
import com.prinovik.purchase.models.UpdateOrderResponse
import com.prinovik.purchase.models.PaymentType
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import app.purchase.OfferingsResult
import app.util2.AppUtils2
import app.ticketing.BalanceInfo
import history.ActivityRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

/**
 * The purchase flow (products, checkout, payment): the chosen products and the amounts, the order
 * (created, updated with payments and promo code, paid) and the screens' steps. Replies are
 * published in the live data below; errors go to errorMessage / alertEvent as messages.
 */
class PaymentViewModel(
    application: Application,
    val purchaseRepository: PurchaseRepository,
    val repository: ActivityRepository,
    val database: AppDatabase?
) : AppConfigViewModel(application) {

    val products = MutableLiveData<List<Products>>()
    val totalAmount = MutableLiveData<Double?>()
    val remainingAmount = MutableLiveData<Double?>()
    val dueAmount = MutableLiveData<Double?>()
    /** The amount to pay before fees, and the account balance applied to it. */
    var amountDue: Double = 0.0
    var accountBalance: Double = 0.0
    var finalAmount: Double = 0.0

    var orderId: String = ""
    var updateOrderRequest: UpdateOrderRequest = UpdateOrderRequest()
    /** The same request as updateOrderRequest (its items and promo code stay with the payments). */
    var orderRequest: UpdateOrderRequest
        get() = updateOrderRequest
        set(value) { updateOrderRequest = value }
    var selectedWalletId: String? = null

    /** The screens' steps. */
    val stepState = MutableLiveData<Int>()
    val state = MutableLiveData<Int>()
    val pendingState = MutableLiveData<Int>()
    val pageState = MutableLiveData<Int>()

    /** Replies of the order calls (see updateOrder for the last three). */
    val orderResultLive = MutableLiveData<Any?>()
    val orderAmountLive = MutableLiveData<Any?>()
    val promo_data = MutableLiveData<Any?>()
    val promoCodeLive = MutableLiveData<Any?>()
    val orderEvent = MutableLiveData<OrderEvent?>()
    val walletEvent = MutableLiveData<WalletEvent?>()
    val progressEvent = MutableLiveData<ProgressEvent?>()
    val alertEvent = MutableLiveData<String?>()
    val minimumChargeData = MutableLiveData<Any?>()
    val config = MutableLiveData<Any?>()

    /** The wallet the order is paid from and how it is funded (the checkout summary's row). */
    var wallet: PaymentWallet = PaymentWallet(null, PaymentType.NONE)

    /** The payment chosen for the order (card, Google Pay, balance, promo code). */
    var selectedPaymentOption: PurchaseViewModel.PaymentOption? = null
    var paymentOption: PurchaseViewModel.PaymentOption?
        get() = selectedPaymentOption
        set(value) {
            selectedPaymentOption = value
        }

    /** The account balance (balance call) and the part of it applied to the order. */
    val balance = MutableLiveData<Double?>()
    val balanceLive: MutableLiveData<Double?> get() = balance
    val balanceAppliedLive = MutableLiveData<Double?>()
    var accountBalanceAmount: Double
        get() = accountBalance
        set(value) {
            accountBalance = value
        }

    /** The stored wallet the purchase is for, and its balance once loaded (refreshPayments). */
    val walletSelection = MutableLiveData<String?>()
    val walletState = MutableLiveData<Double?>()

    /** The cart: its items, the typed amount, the fee and the totals. */
    val selectedItems = MutableLiveData<MutableList<Products>>()
    val selectedProductsLiveData: MutableLiveData<MutableList<Products>> get() = selectedItems
    val selectedAmount = MutableLiveData<Double?>()
    val feeAmount = MutableLiveData<Double?>()
    val orderTotal = MutableLiveData<Double?>()
    /** The cart's total as the products screen's Pay sets it: the total that the next steps read. */
    var total: Double
        get() = totalAmount.value ?: 0.0
        set(value) { totalAmount.value = value }
    var discountedTotal: Double? = null

    /** The product lists (by key type 1 and 3) and the wallet's products on sale. */
    val productsLive = MutableLiveData<List<Products>?>()
    val otherListLive = MutableLiveData<List<Products>?>()
    val listLive = MutableLiveData<List<Products>?>()
    val loadingLive: MutableLiveData<Boolean> get() = loadingState

    /** The wallet's products on sale with their total, for the products screen. */
    val productsLiveData: LiveData<Any?> = MediatorLiveData<Any?>().apply {
        addSource(listLive) { list ->
            value = if (list != null) {
                OfferingsResult.Products(list, AppUtils2.formatTwoDecimals(list.sumOf { it.price.toDouble() }))
            } else {
                OfferingsResult.Error(null)
            }
        }
    }

    /** Order replies: the update answer, the completed order, the handled flag, errors. */
    val updateOrderResponse = MutableLiveData<UpdateOrderResponse?>()
    /** The reply of the payment call (sendPaymentData); the checkout opens the done screen on it. */
    val paymentResponse = MutableLiveData<BaseResponse?>()
    /** The cart shown on the products screen (selected products first). */
    val cartLiveData = MutableLiveData<List<Products>?>()
    val orderUpdatedLive: MutableLiveData<Any?> = MutableLiveData()
    val orderHandled = MutableLiveData<Any?>()
    val completeOrderLiveData = MutableLiveData<Boolean?>()
    val orderCreatedLiveData: MutableLiveData<Any?> get() = orderResultLive
    val errorLiveData = MutableLiveData<String?>()
    val errorMessage = MutableLiveData<String?>()
    val errorMessageLive: MutableLiveData<String?> get() = errorMessage

    fun errorMessage(e: Throwable): String? = getErrorMessage(e)

    /** Ends a load started by the product loaders. */
    fun finishLoading() {
        loadingState.value = false
    }

    /**
     * Loads the account balance for the stored wallet (walletSelection: its id; walletState and
     * balance: the balance).
     */
    fun refreshPayments() {
        val walletId = AppUtils2.getZentalioString(getApplication(), "walletId")
        walletSelection.value = walletId
        launchCall {
            when (val result = purchaseRepository.fetchBalance()) {
                is SuccessResult -> {
                    val amount = (result.data as BalanceInfo).balance.toDoubleOrNull()
                    // The wallet's reset of the amount range first, then the balance's (the top-up product's range).
                    walletState.value = amount
                    balance.value = amount
                }
                is ErrorResult -> errorMessage.value = getErrorMessage(result.exception)
            }
        }
    }

    val appContext: Context
        get() = getApplication()

    fun getContext(): Context = getApplication()

    private fun launchCall(block: suspend () -> Unit) {
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) { block() }
    }

    /** Creates the order of [selected] for wallet [walletId]; the reply goes to orderResultLive. */
    fun submitPurchase(walletId: String, selected: ArrayList<SelectedProduct>) {
        loadingState.value = true
        launchCall {
            when (val result = purchaseRepository.createOrder(selected, walletId)) {
                is SuccessResult -> orderResultLive.value = result.data
                is ErrorResult -> errorMessage.value = getErrorMessage(result.exception)
            }
            loadingState.value = false
        }
    }

    /**
     * Updates the order (promo code, payments), as the payment-method screen observes it: the
     * progress flag goes to orderAmountLive, the reply to promoCodeLive, a failure's message to
     * promo_data.
     */
    fun updateOrder(request: UpdateOrderRequest, walletId: String) {
        orderAmountLive.value = true
        launchCall {
            when (val result = purchaseRepository.updateOrder(request, walletId, orderId)) {
                is SuccessResult -> {
                    updateOrderResponse.value = result.data as UpdateOrderResponse?
                    orderTotal.value = (result.data as UpdateOrderResponse?)?.result?.totalAmount
                    promoCodeLive.value = result.data
                }
                is ErrorResult -> promo_data.value = getErrorMessage(result.exception)
            }
            orderAmountLive.value = false
        }
    }

    /** Submits the order with its payments; the reply goes to orderEvent. */
    fun submitOrder(request: UpdateOrderRequest, walletId: String) {
        progressEvent.value = ProgressEvent(true)
        launchCall {
            when (val result = purchaseRepository.updateOrder(request, walletId, orderId)) {
                is SuccessResult -> {
                    orderEvent.value = OrderEvent(null, result.data)
                    completeOrderLiveData.value = true
                }
                is ErrorResult -> alertEvent.value = getErrorMessage(result.exception)
            }
            progressEvent.value = ProgressEvent(false)
        }
    }

    /**
     * Loads the payment options of the order; once they answer, walletEvent carries the stored
     * wallet with the way the chosen payment funds it.
     */
    fun processPayment() {
        launchCall {
            when (val result = purchaseRepository.paymentOptions(orderId)) {
                is SuccessResult -> {
                    val walletId = selectedWalletId ?: AppUtils2.getZentalioString(getApplication(), "walletId")
                    walletEvent.value = WalletEvent(listOf(PaymentWallet(walletId, toPaymentType(selectedPaymentOption))))
                }
                is ErrorResult -> alertEvent.value = getErrorMessage(result.exception)
            }
        }
    }

    private fun toPaymentType(option: PurchaseViewModel.PaymentOption?): PaymentType =
        when (option?.paymentType) {
            null -> PaymentType.NONE
            PaymentMethod.CreditCard, PaymentMethod.SavedCard -> PaymentType.CREDIT_CARD
            PaymentMethod.AccountBalance, PaymentMethod.WalletBalance -> PaymentType.ACCOUNT_BALANCE
            PaymentMethod.GooglePay, PaymentMethod.PromoCode -> PaymentType.OTHER
        }

    fun startPaymentProcessing() {
        progressEvent.value = ProgressEvent(true)
    }

    /** Sends the Google Pay payment data of the order; the reply goes to orderEvent. */
    fun sendPaymentData(payload: PaymentPayload, orderId: String) {
        launchCall {
            when (val result = purchaseRepository.sendPaymentData(payload, orderId)) {
                is SuccessResult -> {
                    orderEvent.value = OrderEvent(null, result.data)
                    paymentResponse.value = result.data as BaseResponse?
                }
                is ErrorResult -> alertEvent.value = getErrorMessage(result.exception)
            }
            progressEvent.value = ProgressEvent(false)
        }
    }

    /**
     * Makes [id] the current order and fetches its payment options (saved cards, Google Pay,
     * account balance); the CardResult goes to orderResultLive for the payment-method screen.
     */
    fun getOrder(id: String) {
        orderId = id
        launchCall {
            when (val result = purchaseRepository.paymentOptions(id)) {
                is SuccessResult -> orderResultLive.value = (result.data as CardListResponse).result
                is ErrorResult -> alertEvent.value = getErrorMessage(result.exception)
            }
        }
    }
}

/** A wallet that can pay the order, and how it is funded. */
data class PaymentWallet(val walletId: String?, val paymentType: PaymentType)

/** walletEvent's value: the wallets that can pay the order. */
data class WalletEvent(val walletlist: List<PaymentWallet>?)

/** orderEvent's value: the order reply ([data]) and, when set, a step to leave ([removeThis]). */
data class OrderEvent(val removeThis: String?, val data: Any?)

/** progressEvent's value: whether payment is in progress. */
data class ProgressEvent(val show: Boolean?)
