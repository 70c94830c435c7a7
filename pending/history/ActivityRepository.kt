package history

import android.app.Application
import app.network.DataApiService
import app.util2.apiResult
import result.ApiResult

/**
 * The wallet's activity and fare-cap progress on the backend. Every call answers with an
 * ApiResult.
 */
class ActivityRepository(
    private val api: DataApiService,
    val application: Application,
    private val accountKey: String
) {
    /** The wallet's activity after entry [afterNumber]. */
    suspend fun getActivity(walletId: String, afterNumber: String): ApiResult =
        apiResult { api.getActivity(walletId, afterNumber, accountKey) }

    /** The wallet's fare-cap tiers and thresholds (captierthresholds). */
    suspend fun getCappedFares(walletId: String): ApiResult = apiResult { api.getCapThresholds(walletId, accountKey) }
}
