package app.itinerary

import adapters.ItineraryAdapter
import androidx.lifecycle.ViewModelProvider
import app.content.TripItineraryViewModel
import app.state.AppState
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.JsonParser
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppRun
import testsupport.MapStandIn
import testsupport.openTripOptions
import testsupport.place
import testsupport.retrofitOnMainThread
import testsupport.rows
import testsupport.waitFor
import java.net.URL
import java.net.URLEncoder
import kotlin.math.abs

/**
 * J16: a chosen option's live view, once the map is ready: its legs drawn, and its refresh counts down to
 * the bus leg and places the bus where the trip planner reports that trip's vehicle (none while the trip
 * has not started).
 */
@RunWith(RobolectricTestRunner::class)
class ItineraryDetailsFragmentTest {

    /** The trip planner's own answer for the vehicle of [trip] on [route]: lat, lon, or null. */
    private fun vehicleNow(route: String, trip: String): Pair<Double, Double>? {
        val q = "route=" + URLEncoder.encode(route, "UTF-8") + "&trip=" + URLEncoder.encode(trip, "UTF-8")
        val list = JsonParser.parseString(URL("https://localhost:8443/otp/routers/default/vehiclepositions?$q").readText()).asJsonArray
        return list.firstOrNull()?.asJsonObject?.let { it["lat"].asDouble to it["lon"].asDouble }
    }

    @Test
    fun refreshCountsDownAndPlacesTheBus(): Unit = inAgencyTimeZone { AppRun.retrofitOnMainThread {
        // From near Riverside to South Mall: line 20's bus has left North Terminal by the time it gets here.
        val (home, plan) = AppRun.openTripOptions(AppRun.place("Riverside Park", 45.4902, -73.6016), AppRun.place("South Mall", 45.4851, -73.6016))
        AppRun.waitFor { plan.binding!!.itineraryList.adapter != null }
        AppRun.rows(plan.binding!!.itineraryList).map { it as ItineraryAdapter.Holder }
            .first { it.binding.legsText.text.contains("BUS 20") }.itemView.performClick()
        var details: ItineraryDetailsFragment? = null
        AppRun.waitFor { details = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? ItineraryDetailsFragment; details?.isResumed == true }
        val viewModel = ViewModelProvider(details!!.viewModelStore, home.sessionManager, details!!.defaultViewModelCreationExtras)[TripItineraryViewModel::class.java]
        val bus = AppState.selectedItinerary!!.legs.first { it.mode == "BUS" }

        // The renderer hands its map over: the legs are drawn and the fragment's own timer starts refreshing.
        val renderer = MapStandIn()
        renderer.handTo(details!!.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
        assertEquals(false, renderer.uiSettings["ZoomControlsEnabled"])
        assertEquals(AppState.selectedItinerary!!.legs.size, renderer.polylines.size)
        AppRun.waitFor { viewModel.departureCountdown.value != null }
        assertTrue(abs(viewModel.departureCountdown.value!! - (bus.startTime - System.currentTimeMillis()) / 1000) <= 2)
        val reported = vehicleNow(bus.routeId!!, bus.tripId!!)
        if (reported == null) {
            // The planner's answer has come back within three seconds.
            val end = System.currentTimeMillis() + 3000
            AppRun.waitFor { System.currentTimeMillis() > end }
            assertNull(viewModel.busLocation.value)
        } else {
            AppRun.waitFor { viewModel.busLocation.value != null && renderer.markers.size > 2 }
            // The bus moves along the line: within about 100 m of where the planner said it was.
            assertEquals(reported.first, viewModel.busLocation.value!!.latitude, 0.001)
            assertEquals(reported.second, viewModel.busLocation.value!!.longitude, 0.001)
            assertEquals(viewModel.busLocation.value, renderer.markers.last().options.position)
        }
    } }

    /** A rider's phone in town keeps the agency's time (the trip planner reads the asked time in it). */
    private fun inAgencyTimeZone(block: () -> Unit) {
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Toronto"))
        try { block() } finally { java.util.TimeZone.setDefault(zone) }
    }
}
