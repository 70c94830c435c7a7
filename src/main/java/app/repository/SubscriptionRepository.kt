package app.repository

import app.network.DataApiService
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.base.ZentalioApp
import com.prinovik.base.data.local.AppDatabase
import com.zentalio.bellevile.R
import result.ApiResult
import result.ErrorResult
import result.SuccessResult
import kotlin.coroutines.cancellation.CancellationException

/**
 * The auto-buy subscriptions on the backend, with the local copy in [database]. The calls' "tenant"
 * query is the app's tenant (R.string.encryption_key); the screens' own string argument (the
 * loading text they show) is not sent. Every call gives an ApiResult; a failure becomes an
 * ErrorResult, a cancellation goes on to the caller.
 */
class SubscriptionRepository(private val api: DataApiService, val database: AppDatabase) {

    private val tenant: String get() = ZentalioApp.instance.getString(R.string.encryption_key)

    /** Creates a new subscription. */
    suspend fun subscribe(request: CreateSubscriptionRequest, label: String?): ApiResult =
        call { api.createSubscription(request, tenant) }

    /** Changes the existing subscription [subscriptionId]. */
    suspend fun subscribeBiller(request: CreateSubscriptionRequest, subscriptionId: String, label: String?): ApiResult =
        call { api.updateSubscription(request, subscriptionId, tenant) }

    suspend fun getSubscriptions(label: String?): ApiResult =
        call { api.getSubscriptions(tenant) }

    /** Turns the subscription [subscriptionId] off (it is deleted on the backend). */
    suspend fun renewSubscription(subscriptionId: String, paymentMethod: String): ApiResult =
        call { api.deleteSubscription(subscriptionId, tenant) }

    /** The subscription [subscriptionId] as last stored by getSubscriptions' caller, or null. */
    suspend fun getSubscriptionProfile(subscriptionId: String): ApiResult =
        call { database.subscriptionDao().getSubscription(subscriptionId.toInt()) }

    private inline fun call(block: () -> Any?): ApiResult = try {
        SuccessResult(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ErrorResult(e)
    }
}
