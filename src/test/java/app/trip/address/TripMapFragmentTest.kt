package app.trip.address

import android.location.Location
import app.routes.ui.StopDetailsFragment
import com.google.android.gms.tasks.Tasks
import com.prinovik.routes.model.Stop
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppRun
import testsupport.MapStandIn
import testsupport.startHome
import testsupport.waitFor

/**
 * J13: when the device's location comes in, the trip map (its renderer stood in for) marks the
 * stand-in's stops within half a mile; a stop's info window opens its departures.
 */
@RunWith(RobolectricTestRunner::class)
class TripMapFragmentTest {

    @Test
    fun nearbyStopsMarkedAndInfoWindowOpensStop() {
        val home = AppRun.startHome()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TripMapFragment
        val renderer = MapStandIn()
        fragment.map = renderer.map
        val here = Location("fused").apply { latitude = 45.5005; longitude = -73.602 }

        MapListener(fragment).onComplete(Tasks.forResult(here))
        AppRun.waitFor { renderer.markers.isNotEmpty() }

        assertEquals(1, renderer.cameraMoves)
        // Central Station itself, two stops along Main St and two along line 20; the rest are farther than 804.672 m.
        assertEquals(setOf("Central Station", "Main St & Market Sq", "Main St & Park Rd", "High School", "General Hospital"),
            renderer.markers.map { it.options.title }.toSet())
        assertEquals(5, renderer.markers.size)

        val school = renderer.markers.first { it.options.title == "High School" }.marker
        MapListener(fragment).onInfoWindowClick(school)
        AppRun.waitFor { home.supportFragmentManager.findFragmentById(R.id.fragment_content) is StopDetailsFragment }
        val details = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as StopDetailsFragment
        assertEquals("1:SCHOOL", details.requireArguments().getParcelable<Stop>("INTENT_DATA")!!.id)
        assertTrue(details.nextBusesBinding!!.stopName.text.contains("High School"))
    }
}
