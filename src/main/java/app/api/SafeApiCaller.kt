package app.api

import android.util.Log
import app.network.DataApiService
import app.work.WorkUtils
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.notification.AlertResponse
import java.util.concurrent.CancellationException
import model.SMSAuthStatusResponse
import result.ApiResult
import result.ErrorResult
import result.SuccessResult

/**
 * SafeApiCaller class is responsible for making safe API calls to fetch alerts and routes.
 *
 * @property api DataApiService instance for API interactions.
 */
class SafeApiCaller(private val api: DataApiService,private val key: String) {

    /**
     * Fetches routes from the API.
     *
     * @return ApiResult containing the list of routes.
     */
    suspend fun fetchRoutes() = safeApiCall {
        api.getAlerts(key)
    }

    /**
     * Fetches the app configuration from the API.
     *
     * @return ApiResult containing the [AppConfigResponse].
     */
    suspend fun fetchAppConfig() = safeApiCall {
        api.getAppConfig(key).also {
            Log.d("API_RESPONSE* ", it.toString())
        }
    }
    /**
     * Fetches alerts from the API using the provided URL.
     *
     * @param url The URL for fetching alerts.
     * @return ApiResult containing the [AlertResponse].
     */
    suspend fun fetchAlerts(url: String) = safeApiCall {
        api.fetchFromUrl(url)
    }

    /**
     * Fetches details from the API.
     *
     * @return ApiResult containing the [SMSAuthStatusResponse].
     */
    suspend fun fetchDetails(mdn:String) = safeApiCall {
        api.getDeviceUserStatus(mdn, key).also {
            Log.d("API_RESPONSE* ", it.toString())
        }
    }

    /**
     * Runs [block], wrapping its value in [SuccessResult] and any failure in [ErrorResult].
     * A cancellation is logged and rethrown.
     */
    private inline fun <T> safeApiCall(block: () -> T): ApiResult {
        // Only Exception is caught, so an Error thrown by the block still propagates to the
        // caller.
        return try {
            // Because this function is inline, the block may call suspend functions of the calling
            // coroutine.
            SuccessResult(block())
        } catch (e: Exception) {
            // Coroutine cancellation arrives as this exception; wrapping it in an ErrorResult
            // would hide the cancellation from the calling coroutine. Rethrowing lets it stop the
            // coroutine as usual.
            if (e is CancellationException) {
                WorkUtils.logInfoAndRecord(
                    "safeApiCall", "Caught CancellationException. Rethrowing",
                    "At safeApiCall, caught CancellationException. Rethrowing"
                )
                throw e
            }
            ErrorResult(e)
        }
    }
}
