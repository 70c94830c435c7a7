package app.repository

import app.network.DataApiService
import app.routes2.RouteStore
import app.util2.apiResult
import com.prinovik.base.data.local.AppDatabase
import result.ApiResult

/**
 * Routes from the trip planner (OTP index) and the routes stored on the device. Every call answers
 * with an ApiResult.
 */
class RouteRepository(
    private val api: DataApiService,
    private val accountKey: String,
    val database: AppDatabase?
) {
    /** Gives the stored routes' store (RouteStore of the routes table) on first use. */
    class StoreProvider(private val database: AppDatabase?) {
        val store: RouteStore by lazy { RouteStore(database!!) }
    }

    val storeProvider = StoreProvider(database)

    /** The database under the name the route view model (Java) reads as a field. */
    @JvmField
    val appDatabase: AppDatabase? = database

    /** Every route of the trip planner. */
    suspend fun getAllRoutes(): ApiResult = apiResult { api.getRoutes(accountKey) }

    /** The route's patterns (index/routes/{id}/patterns). */
    suspend fun getPrimaryRoutes(routeId: String): ApiResult = apiResult { api.getRoutePatterns(accountKey, routeId) }

    /** The pattern's stops (index/patterns/{id}/stops). */
    suspend fun getSecondaryRoutes(patternId: String): ApiResult = apiResult { api.getRouteStops(accountKey, patternId) }

    /** The route itself (index/routes/{id}). */
    suspend fun getTertiaryRoutes(routeId: String): ApiResult = apiResult { api.getUniqueRoute(accountKey, routeId) }
}
