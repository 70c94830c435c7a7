package app.purchase2

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.db.query.PurchaseRepository
import app.payment.PaymentPayload
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SelectedProduct
import com.prinovik.purchase.models.UpdateOrderRequest
import history.ActivityRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

/**
 * The purchase flow (products, checkout, payment): the chosen products and the amounts, the order
 * (created, updated with payments and promo code, paid) and the screens' steps. Replies are
 * published in the live data below; errors go to successEvent / alertEvent as messages.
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
    var orderRequest: UpdateOrderRequest = UpdateOrderRequest()
    var selectedWalletId: String? = null

    /** The screens' steps. */
    val stepState = MutableLiveData<Int>()
    val state = MutableLiveData<Int>()
    val pendingState = MutableLiveData<Int>()
    val pageState = MutableLiveData<Int>()

    /** Replies of the order calls. */
    val orderResultLive = MutableLiveData<Any?>()
    val orderAmountLive = MutableLiveData<Any?>()
    val promo_data = MutableLiveData<Any?>()
    val promoCodeLive = MutableLiveData<Any?>()
    val orderEvent = MutableLiveData<Any?>()
    val walletEvent = MutableLiveData<Any?>()
    val progressEvent = MutableLiveData<Boolean?>()
    val alertEvent = MutableLiveData<String?>()
    val minimumChargeData = MutableLiveData<Any?>()
    val config = MutableLiveData<Any?>()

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
                is ErrorResult -> successEvent.value = getErrorMessage(result.exception)
            }
            loadingState.value = false
        }
    }

    /** Updates the order (promo code, payments); the reply goes to orderAmountLive and promo_data. */
    fun updateOrder(request: UpdateOrderRequest, walletId: String) {
        loadingState.value = true
        launchCall {
            when (val result = purchaseRepository.updateOrder(request, walletId, orderId)) {
                is SuccessResult -> {
                    orderAmountLive.value = result.data
                    if (request.promoCode != null) promo_data.value = result.data
                }
                is ErrorResult -> promoCodeLive.value = getErrorMessage(result.exception)
            }
            loadingState.value = false
        }
    }

    /** Submits the order with its payments; the reply goes to orderEvent. */
    fun submitOrder(request: UpdateOrderRequest, walletId: String) {
        progressEvent.value = true
        launchCall {
            when (val result = purchaseRepository.updateOrder(request, walletId, orderId)) {
                is SuccessResult -> orderEvent.value = result.data
                is ErrorResult -> alertEvent.value = getErrorMessage(result.exception)
            }
            progressEvent.value = false
        }
    }

    /** Loads the payment options (saved cards) of the order into walletEvent. */
    fun processPayment() {
        launchCall {
            when (val result = purchaseRepository.paymentOptions(orderId)) {
                is SuccessResult -> walletEvent.value = result.data
                is ErrorResult -> alertEvent.value = getErrorMessage(result.exception)
            }
        }
    }

    fun startPaymentProcessing() {
        progressEvent.value = true
    }

    /** Sends the Google Pay payment data of the order; the reply goes to orderEvent. */
    fun sendPaymentData(payload: PaymentPayload, orderId: String) {
        launchCall {
            when (val result = purchaseRepository.sendPaymentData(payload, orderId)) {
                is SuccessResult -> orderEvent.value = result.data
                is ErrorResult -> alertEvent.value = getErrorMessage(result.exception)
            }
            progressEvent.value = false
        }
    }

    /** Makes [id] the current order and publishes the last order reply again for its screen. */
    fun getOrder(id: String) {
        orderId = id
        orderResultLive.value = orderResultLive.value
    }
}
