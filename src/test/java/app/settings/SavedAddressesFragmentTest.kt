package app.settings

import android.app.AlertDialog
import app.database.AppDatabaseProvider
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.AppRun
import testsupport.startHome
import testsupport.waitFor
import transit.model.StopPoint

/** The settings screen's saved places. */
@RunWith(RobolectricTestRunner::class)
class SavedAddressesFragmentTest {

    /** B J19: clearing a saved place, once confirmed, deletes it; the other places stay. */
    @Test
    fun clearSavedPlaceDeletesIt() {
        val home = AppRun.startHome()
        val dao = AppDatabaseProvider.getInstance(home).stopDao()
        dao.insertSavedStop(StopPoint().also { it.stopId = "1"; it.name = "12 West Ave"; it.lat = 45.5003; it.lon = -73.6205 })
        dao.insertSavedStop(StopPoint().also { it.stopId = "2"; it.name = "90 East Blvd"; it.lat = 45.5012; it.lon = -73.5835 })
        // The drawer's settings entry of a signed-in user.
        home.openSettings()
        var settings: SavedAddressesFragment? = null
        AppRun.waitFor { settings = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? SavedAddressesFragment; settings?.isResumed == true }
        val views = settings!!.binding!!
        assertEquals("12 West Ave", views.firstAddressText.text.toString())

        views.firstClearButton.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRun.waitFor { views.firstAddressText.text.isEmpty() }

        assertEquals("", views.firstAddressText.text.toString())
        assertEquals("90 East Blvd", views.secondAddressText.text.toString())
        assertEquals(listOf("2"), dao.getAllSavedStops().map { it.stopId })
    }
}
