package app.db.query

import android.content.Context
import app.network.DataApiService
import app.util2.AppUtils2
import app.util2.apiResult
import com.prinovik.base.data.local.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import result.ApiResult
import result.SuccessResult

/**
 * The stored wallet's contents: loaded from the backend and, when built with the database, kept
 * in the wallet table (walletDao) where the screens observe them.
 */
class PurchaseRepository(
    private val api: DataApiService,
    private val database: AppDatabase?,
    private val context: Context,
    private val accountKey: String
) {
    constructor(api: DataApiService, context: Context, accountKey: String) : this(api, null as AppDatabase?, context, accountKey)


    private fun storedWalletId(): String = AppUtils2.getZentalioString(context, "walletId")

    /** The stored wallet's contents from the backend (stored when this repository has the database). */
    suspend fun fetchAll(): ApiResult = fetchContents(storedWalletId())

    /** Same as [fetchAll]. */
    suspend fun fetchWalletList(): ApiResult = fetchAll()

    /** The wallet [walletId]'s contents from the backend, kept in the wallet table. */
    suspend fun getWalletDetails(walletId: String): ApiResult = fetchContents(walletId)

    /** Same as [getWalletDetails]. */
    suspend fun observeWallet(walletId: String): ApiResult = fetchContents(walletId)

    /** Creates the order of the chosen products for wallet [walletId] (a guest's: the guest order). */
    suspend fun createOrder(products: ArrayList<com.prinovik.purchase.models.SelectedProduct>, walletId: String): ApiResult =
        apiResult { if (app.util2.AppHelper.isGuestUser) api.createAnonymousOrder(products, walletId, accountKey) else api.createOrder(products, walletId, accountKey) }

    /** Updates order [orderId] (payments, promo code). */
    suspend fun updateOrder(
        request: com.prinovik.purchase.models.UpdateOrderRequest,
        walletId: String,
        orderId: String
    ): ApiResult = apiResult { api.updateOrder(request, walletId, orderId, accountKey) }

    /** The signed-in account's balance. */
    suspend fun fetchBalance(): ApiResult = apiResult { api.getAccountBalance(accountKey) }

    /** The payment options (saved cards) for order [orderId]. */
    suspend fun paymentOptions(orderId: String): ApiResult =
        apiResult { api.getOptions("options", accountKey, true, orderId) }

    /** Sends the Google Pay payment data of order [orderId]. */
    suspend fun sendPaymentData(payload: app.payment.PaymentPayload, orderId: String): ApiResult =
        apiResult { api.postThreeDSecure(payload, accountKey, orderId) }

    /** The contents of wallet [id] (kept on the device as they arrive), as one ApiResult. */
    fun fetchPurchase(id: String): Flow<Any?> = flow { emit(fetchContents(id)) }

    private suspend fun fetchContents(walletId: String): ApiResult {
        val result = apiResult { api.getWalletContents(walletId, accountKey) }
        if (result is SuccessResult && database != null) {
            @Suppress("UNCHECKED_CAST")
            val contents = result.data as List<com.prinovik.ticketing.models.WalletContents>?
            if (contents != null) database.walletDao().insertAll(contents)
        }
        return result
    }
}
