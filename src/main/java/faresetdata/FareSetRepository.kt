package faresetdata

import app.network.DataApiService
import app.util2.apiResult
import com.prinovik.base.data.local.AppDatabase
import result.ApiResult

/** The wallet's fare-cap sets (tiers and thresholds) on the backend; the stored ones in [database]. */
class FareSetRepository(private val api: DataApiService, val database: AppDatabase) {
    suspend fun fetchCapThresholds(walletId: String, tenant: String): ApiResult =
        apiResult { api.getCapThresholds(walletId, tenant) }
}
