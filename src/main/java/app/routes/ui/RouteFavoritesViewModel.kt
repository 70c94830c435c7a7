package app.routes.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.TripPlannerApi
import app.core.NetworkApiHolder
import app.database.AppDatabaseProvider
import app.routes2.RouteStore
import com.prinovik.R
import com.prinovik.routes.model.Route
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A route's details from the trip planner (its patterns, then a pattern's stops) and its
 * favourite flag, kept in the Room routes table.
 */
class RouteFavoritesViewModel(application: Application) : AndroidViewModel(application) {

    val patterns = MutableLiveData<List<RoutePatterns>>()
    val stops = MutableLiveData<List<Stop>>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<String?>()

    private val tenant: String get() = getApplication<Application>().getString(R.string.tenant)

    /** GET otp/routers/{tenant}/index/routes/{routeId}/patterns */
    fun loadPatterns(routeId: String) = load { patterns.value = tripPlanner.getRoutePatterns(tenant, routeId) }

    /** GET otp/routers/{tenant}/index/patterns/{patternId}/stops */
    fun loadStops(patternId: String) = load { stops.value = tripPlanner.getRouteStops(tenant, patternId) }

    /** Stores the route with its new favourite flag (the routes table replaces the row). */
    fun updateFavorite(route: Route) {
        viewModelScope.launch(Dispatchers.IO) {
            val store = AppDatabaseProvider.getInstance(getApplication()).routeDao() as RouteStore
            store.insert(listOf(route))
        }
    }

    /** The trip planner's API, made once, as the trip options screen makes it (TripPlanFragment.loadTrips). */
    private val tripPlanner: TripPlannerApi by lazy {
        NetworkApiHolder(getApplication()).apply { initOtpApi() }.getTripPlannerApi()
    }

    private fun load(call: suspend () -> Unit) {
        loading.value = true
        viewModelScope.launch {
            try {
                call()
            } catch (e: Exception) {
                error.value = getApplication<Application>().getString(R.string.route_details_error)
            }
            loading.value = false
        }
    }
}
