package app.trip.address

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.database.AppDatabaseProvider
import app.db.query.ButtonBinding
import app.state.AppState
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppRun
import testsupport.retrofitOnMainThread
import testsupport.rows
import testsupport.startHome
import testsupport.waitFor
import transit.model.StopPoint

/**
 * J14: choosing the trip's two ends on the address screen. Places' predictions come from Google's
 * servers, which a test can't reach; the user's saved Home and Work places fill the fields the same
 * way, and the pair opens the trip options.
 */
@RunWith(RobolectricTestRunner::class)
class AddressSearchFragmentTest {

    @Test
    fun savedPlacesForBothEndsOpenTheTripOptions(): Unit = AppRun.retrofitOnMainThread {
        val home = AppRun.startHome()
        // A new process: no trip chosen yet; Home and Work saved earlier (the places screen).
        AppState.startPlace = null
        AppState.endPlace = null
        val dao = AppDatabaseProvider.getInstance(home).stopDao()
        dao.insertSavedStop(StopPoint().also { it.stopId = "1"; it.name = "12 West Ave"; it.lat = 45.5003; it.lon = -73.6205 })
        dao.insertSavedStop(StopPoint().also { it.stopId = "2"; it.name = "90 East Blvd"; it.lat = 45.5012; it.lon = -73.5835 })

        // The trip map's search bar opens the address screen.
        val map = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TripMapFragment
        (map.binding!!.first as FrameLayout).performClick()
        var search: AddressSearchFragment? = null
        AppRun.waitFor { search = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? AddressSearchFragment; search?.binding != null }
        val views = search!!.binding!!
        val origin = views.originAddress as AutoCompleteTextView
        val destination = views.destinationAddress as AutoCompleteTextView

        // Home fills the origin, Work (once the destination was touched) the destination.
        tap(origin)
        ((views.homeFavorite as ButtonBinding).container as LinearLayout).performClick()
        assertEquals("12 West Ave", origin.text.toString())
        tap(destination)
        ((views.workFavorite as ButtonBinding).container as LinearLayout).performClick()

        var plan: TripPlanFragment? = null
        AppRun.waitFor { plan = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? TripPlanFragment; plan?.binding?.itineraryList?.adapter != null }
        val planViews = plan!!.binding!!
        assertEquals("12 West Ave", planViews.startText.text.toString())
        assertEquals("90 East Blvd", planViews.destinationText.text.toString())
        assertTrue(AppRun.rows(planViews.itineraryList).isNotEmpty())
    }

    /** A finger down and up on [view], as its touch listener sees it. */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(now, now, action, view.width / 2f, view.height / 2f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }
}
