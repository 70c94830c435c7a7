package app.trip.address

import android.widget.LinearLayout
import adapters.ItineraryAdapter
import app.state.AppState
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
import testsupport.rows
import testsupport.startHome
import testsupport.waitFor
import transit.model.TripStop

/** J15: the trip options between AppState's two places, planned by the stand-in's trip planner. */
@RunWith(RobolectricTestRunner::class)
class TripPlanFragmentTest {

    private fun place(name: String, lat: Double, lon: Double) = TripStop(name, null, "", lon, lat, 0, 0, 1, 1, 1, true)

    /** The trip map's trip tile opens the options for the places AppState holds. */
    private fun openOptions(from: TripStop, to: TripStop): Pair<com.prinovik.talvevex.ui.GFHomeActivity, TripPlanFragment> {
        val home = AppRun.startHome()
        AppState.startPlace = from
        AppState.endPlace = to
        val map = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TripMapFragment
        ((map.binding!!.third as Triple<*, *, *>).first as LinearLayout).performClick()
        var plan: TripPlanFragment? = null
        AppRun.waitFor { plan = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? TripPlanFragment; plan?.binding != null }
        return home to plan!!
    }

    @Test
    fun optionsListedEarliestArrivalFirst(): Unit = AppRun.retrofitOnMainThread {
        val (_, plan) = openOptions(place("12 West Ave", 45.5003, -73.6205), place("90 East Blvd", 45.5012, -73.5835))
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
        val (home, _) = openOptions(place("12 West Ave", 45.5003, -73.6205), place("Far away", 46.2, -74.9))
        val message = home.getString(R.string.issue_in_fetching_trip_data)
        val shown = { ShadowAlertDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().map { shadowOf(it).message?.toString() } }
        AppRun.waitFor { message in shown() }
        assertTrue(message in shown())
    }
}
