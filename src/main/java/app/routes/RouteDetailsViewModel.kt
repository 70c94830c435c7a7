package app.routes

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.repository.RouteRepository
import kotlinx.coroutines.launch

/**
 * A route's own details from the trip planner (tertiary, by route id) for the route screen.
 */
class RouteDetailsViewModel(application: Application, val repository: RouteRepository) : AppConfigViewModel(application) {

    val details = MutableLiveData<Any?>()
    val errorMessage = MutableLiveData<String?>()
    val loading = MutableLiveData<Boolean>()

    fun loadDetails(routeId: String) {
        loading.value = true
        viewModelScope.launch { TertiaryRouteLoader(this@RouteDetailsViewModel, routeId)() }
    }
}
