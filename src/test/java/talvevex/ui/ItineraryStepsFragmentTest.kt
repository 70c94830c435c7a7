/*
 * Drives the trip planner from a first start to one itinerary's steps and on to Done, with
 * Retrofit answering on the main thread so the screens' callbacks may touch views. openTripOptions
 * hands back the home screen and the trip options fragment. Tapping the first option's steps
 * button swaps in ItineraryStepsFragment, whose rows are checked against
 * AppState.selectedItinerary. Done must then leave that itinerary's start time as the only recent
 * trip and, since startHome signs no one in, start the login screen with args "login_from_trip".
 */
package talvevex.ui

import adapters.ItineraryAdapter
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.database.AppDatabaseProvider
import app.state.AppState
import com.prinovik.authentication.login.GLoginActivity
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun
import testsupport.openTripOptions
import testsupport.place
import testsupport.retrofitOnMainThread
import testsupport.rows
import testsupport.waitFor

/** J16: an option's Go shows its steps; Done keeps the trip among the recent ones and, signed out, asks to log in. */
@RunWith(RobolectricTestRunner::class)
class ItineraryStepsFragmentTest {

    @Test
    fun stepsThenDoneSavesTripAndOpensLogin(): Unit = AppRun.retrofitOnMainThread {
        val (home, plan) = AppRun.openTripOptions(AppRun.place("12 West Ave", 45.5003, -73.6205), AppRun.place("90 East Blvd", 45.5012, -73.5835))
        AppRun.waitFor { plan.binding!!.itineraryList.adapter != null }
        val option = AppRun.rows(plan.binding!!.itineraryList).first() as ItineraryAdapter.Holder
        option.binding.stepsButton.performClick()
        var steps: ItineraryStepsFragment? = null
        // The fragment swap runs through the main looper, so waiting for its view keeps
        // requireView below from throwing.
        AppRun.waitFor { steps = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? ItineraryStepsFragment; steps?.view != null }
        val chosen = AppState.selectedItinerary!!
        val list = steps!!.requireView().findViewById<RecyclerView>(R.id.stepsContainer)
        // The list has one row per leg, and the last row names the final stop, so the rows match
        // the chosen itinerary.
        val texts = AppRun.rows(list).map { (it as DismissListener.Holder).binding.stepText.text.toString() }
        assertEquals(chosen.legs.size, texts.size)
        assertEquals(home.getString(R.string.step_walk, chosen.legs.last().to.name), texts.last())

        steps!!.requireView().findViewById<Button>(R.id.btnDone).performClick()
        val trips = AppDatabaseProvider.getDatabase(home).recentAddressDao().getRecentTrips()
        assertEquals(listOf(chosen.startTime), trips.map { it.startTime })
        // nextStartedActivity removes the intent it returns, so a second read would not see this
        // login start.
        val login = shadowOf(home).nextStartedActivity
        assertEquals(GLoginActivity::class.java.name, login.component!!.className)
        assertEquals("login_from_trip", login.getStringExtra("args"))
    }
}
