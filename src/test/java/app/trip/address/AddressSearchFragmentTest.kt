package app.trip.address

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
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

/**
 * J14: choosing the trip's two ends on the address screen by typing: each field lists the places
 * (Places, stood in) matching its text, a picked suggestion fills it, and the pair opens the trip options.
 */
@RunWith(RobolectricTestRunner::class)
class AddressSearchFragmentTest {

    @Test
    fun typedAddressesForBothEndsOpenTheTripOptions(): Unit = AppRun.retrofitOnMainThread {
        val home = AppRun.startHome()
        // A new process: no trip chosen yet.
        AppState.startPlace = null
        AppState.endPlace = null

        // The trip map's search bar opens the address screen.
        val map = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TripMapFragment
        (map.binding!!.first as FrameLayout).performClick()
        var search: AddressSearchFragment? = null
        AppRun.waitFor { search = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? AddressSearchFragment; search?.binding != null }
        val views = search!!.binding!!
        val results = views.resultsList as ListView

        // "river" lists both places on River Rd; the origin takes the park.
        type(views.originAddress as AutoCompleteTextView, "river")
        AppRun.waitFor { suggestions(results) == listOf("Riverside Park", "River Road Clinic") }
        results.adapter.getView(0, null, results).performClick()
        AppRun.waitFor { AppState.startPlace?.lat == 45.4902 }
        // The destination lists its own text's places, not the origin's.
        type(views.destinationAddress as AutoCompleteTextView, "mall")
        AppRun.waitFor { suggestions(results) == listOf("South Mall") }
        results.adapter.getView(0, null, results).performClick()

        var plan: TripPlanFragment? = null
        AppRun.waitFor { plan = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? TripPlanFragment; plan?.binding?.itineraryList?.adapter != null }
        val planViews = plan!!.binding!!
        assertEquals("Riverside Park, 200 River Rd, Bellevile", planViews.startText.text.toString())
        assertEquals("South Mall, 500 South Blvd, Bellevile", planViews.destinationText.text.toString())
        assertEquals(-73.6016, AppState.endPlace!!.lon!!, 1e-9)
        assertTrue(AppRun.rows(planViews.itineraryList).isNotEmpty())
    }

    private fun suggestions(list: ListView) =
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(android.R.id.text1).text.toString() }

    /** A finger down and up on [field], then [text] typed into it. */
    private fun type(field: AutoCompleteTextView, text: String) {
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(now, now, action, field.width / 2f, field.height / 2f, 0)
            field.dispatchTouchEvent(event)
            event.recycle()
        }
        field.setText(text)
    }
}
