package app.itinerary

import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.content.TripItineraryViewModel
import app.state.AppState
import java.util.TimerTask

/**
 * Runs every 15 s while the itinerary screen is resumed: refreshes the live position of the bus of
 * the selected itinerary's first bus leg and the countdown to its departure.
 */
class RefreshTask(private val fragment: ItineraryDetailsFragment) : TimerTask() {

    override fun run() {
        val activity = fragment.activity as BaseActivity? ?: return
        val legs = AppState.selectedItinerary?.legs ?: return
        val busLeg = legs.firstOrNull { it.mode == "BUS" } ?: return
        // The fragment created its view model in onCreate, so the store hands back that instance.
        val viewModel = ViewModelProvider(
            fragment.viewModelStore, activity.sessionManager, fragment.defaultViewModelCreationExtras
        )[TripItineraryViewModel::class.java]
        viewModel.updateCountdown(busLeg.startTime)
        val ids = ItineraryDetailsFragment.buildTripIdMap(legs) ?: return
        val routeId = ids["ROUTE_ID"] ?: return
        val tripId = ids["TRIP_ID"] ?: return
        viewModel.refreshBusLocation(routeId, tripId)
    }
}
