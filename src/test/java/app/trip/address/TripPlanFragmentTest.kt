package app.trip.address

import adapters.ItineraryAdapter
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.AppRun
import testsupport.retrofitOnMainThread
import testsupport.openTripOptions
import testsupport.place
import testsupport.rows
import testsupport.waitFor

/** J15: the trip options between AppState's two places, planned by the stand-in's trip planner. */
@RunWith(RobolectricTestRunner::class)
class TripPlanFragmentTest {

    @Test
    fun optionsListedEarliestArrivalFirst(): Unit = AppRun.retrofitOnMainThread {
        val (_, plan) = AppRun.openTripOptions(AppRun.place("12 West Ave", 45.5003, -73.6205), AppRun.place("90 East Blvd", 45.5012, -73.5835))
        AppRun.waitFor { plan.binding!!.itineraryList.adapter != null }
        val views = plan.binding!!
        assertEquals("12 West Ave", views.startText.text.toString())
        val rows = AppRun.rows(views.itineraryList).map { it as ItineraryAdapter.Holder }
        assertTrue(rows.isNotEmpty())
        // Every option rides the bus between a walk at each end; all start later than now.
        rows.forEach { assertTrue(it.binding.legsText.text.toString().let { l -> l.startsWith("WALK > BUS ") && l.endsWith(" > WALK") }) }
        assertEquals("$2.00", views.fareText.text.toString())
        assertTrue(plan.itineraries.all { it.startTime > System.currentTimeMillis() })
        // The first shown arrives first.
        val arrivals = plan.itineraries.map { it.endTime }.sorted()
        assertEquals(java.text.SimpleDateFormat("hh:mm a").format(java.util.Date(arrivals.first())).uppercase(), views.arrivalTimeText.text.toString())

        // The least-walking tab puts the ride on line 10 from the stops at both ends first.
        views.minwalkOption.performClick()
        val first = AppRun.rows(views.itineraryList).first() as ItineraryAdapter.Holder
        assertEquals("WALK > BUS 10 > WALK", first.binding.legsText.text.toString())
    }

    @Test
    fun noTripFoundShowsTheError(): Unit = AppRun.retrofitOnMainThread {
        val (home, _) = AppRun.openTripOptions(AppRun.place("12 West Ave", 45.5003, -73.6205), AppRun.place("Far away", 46.2, -74.9))
        val message = home.getString(R.string.issue_in_fetching_trip_data)
        val shown = { ShadowAlertDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().map { shadowOf(it).message?.toString() } }
        AppRun.waitFor { message in shown() }
        assertTrue(message in shown())
    }
}
