package app.content

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.TripPlannerApi
import app.config.AppConfigViewModel
import app.util.ResultHelper
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch

/**
 * Live data of the itinerary screen: the position of the bus serving the itinerary's first bus
 * leg, and the seconds left until that leg departs; and the agency's help texts (fetchHelpText).
 * resultHelper is the factory's holder of the trip planner API (first) and the tenant (second).
 */
class TripItineraryViewModel(application: Application, val resultHelper: ResultHelper) : AppConfigViewModel(application) {

    val busLocation = MutableLiveData<LatLng?>()
    val departureCountdown = MutableLiveData<Int>()
    /** The last help texts fetchHelpText received (a HelpTextResponse). */
    val successData = MutableLiveData<Any?>()
    val loading = MutableLiveData<Boolean>()

    /**
     * Asks the trip planner where the vehicles of routeId on tripId are and publishes the first
     * one's position. A failed request leaves the last known position on the map.
     */
    fun refreshBusLocation(routeId: String, tripId: String) {
        val api = resultHelper.first as TripPlannerApi
        val tenant = resultHelper.second as String
        viewModelScope.launch {
            try {
                val vehicles = api.getVehiclePositions(tenant, routeId, tripId)
                val vehicle = vehicles.firstOrNull() ?: return@launch
                busLocation.value = LatLng(vehicle.lat, vehicle.lon)
            } catch (e: Exception) {
                android.util.Log.w("TripItineraryViewModel", "vehicle positions: " + e.message)
            }
        }
    }

    /**
     * Publishes the seconds from now until startMillis (negative once it has passed).
     */
    fun updateCountdown(startMillis: Long) {
        departureCountdown.postValue(((startMillis - System.currentTimeMillis()) / 1000).toInt())
    }
}
