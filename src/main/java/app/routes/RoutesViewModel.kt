package app.routes

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.repository.RouteRepository
import kotlinx.coroutines.launch

/**
 * One route's trip-planner data for the route screens: its patterns (primary, by route id) and
 * the stops of a pattern (secondary, by pattern id).
 */
class RoutesViewModel(application: Application, val repository: RouteRepository) : AppConfigViewModel(application) {

    val primaryRoutes = MutableLiveData<Any?>()
    val secondaryRoutes = MutableLiveData<Any?>()
    val errorMessage = MutableLiveData<String?>()
    val loading = MutableLiveData<Boolean>()

    fun loadPrimaryRoutes(routeId: String) {
        loading.value = true
        viewModelScope.launch { PrimaryRouteLoader(this@RoutesViewModel, routeId)() }
    }

    fun loadSecondaryRoutes(patternId: String) {
        loading.value = true
        viewModelScope.launch { SecondaryRouteLoader(this@RoutesViewModel, patternId)() }
    }
}
