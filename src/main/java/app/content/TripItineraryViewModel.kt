package app.content

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.TripPlannerApi
import app.util.ResultHelper
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch

/**
 * Live data of the itinerary screen: the position of the bus serving the itinerary's first bus
 * leg, and the seconds left until that leg departs. source is the factory's holder of the trip
 * planner API (first) and the tenant (second).
 */
class TripItineraryViewModel(application: Application, private val source: ResultHelper) : AndroidViewModel(application) {

    val busLocation = MutableLiveData<LatLng?>()
    val departureCountdown = MutableLiveData<Int>()

    /**
     * Asks the trip planner where the vehicles of routeId on tripId are and publishes the first
     * one's position. A failed request leaves the last known position on the map.
     */
    fun refreshBusLocation(routeId: String, tripId: String) {
        val api = source.first as TripPlannerApi
        val tenant = source.second as String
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
