package stops

import android.app.Application
import app.network.DataApiService
import app.util2.apiResult
import com.prinovik.base.data.local.AppDatabase
import result.ApiResult
import com.prinovik.routes.model.Stop

/**
 * Stops of the trip planner (OTP index) and the stops stored on the device. Every call answers
 * with an ApiResult.
 */
class StopRepository(
    private val api: DataApiService,
    val database: AppDatabase,
    val application: Application,
    private val accountKey: String
) {
    /** Every stop of the trip planner. */
    suspend fun fetchAll(): ApiResult = apiResult { api.getStops(accountKey) }

    /** The stop's departures on the given day (index/stops/{stopId}/stoptimes/{date}). */
    suspend fun fetchStopTimes(stopId: String, date: String): ApiResult =
        apiResult { api.getStopTimes(accountKey, stopId, date) }

    /** Clears the favourite flag of the stored stop (the stop stays stored). */
    fun deleteFavoriteStop(stop: Stop) {
        val dao = database.stopDao()
        val stored = dao.getStop(stop.id, stop.name) ?: return
        stored.isAddedInFavorite = false
        dao.updateStop(stored)
    }
}
