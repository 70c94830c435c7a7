package app.alerts

import android.Manifest
import android.app.Application
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.prinovik.talvevex.ui.GFHomeActivity
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.LoggedIn

/** J16: a launch from a notification opens the service alerts; an alert opens its detail. */
@RunWith(RobolectricTestRunner::class)
class AlertsFragmentTest {
    @Test
    fun notificationLaunchListsAlertsAndOpensOne() {
        LoggedIn.as_() // the sign-in loads the config, which names the trip planner's host (the alerts' source)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Notifications are allowed, so opening the screen keeps the topic subscriptions as they are.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val launch = Intent(app, GFHomeActivity::class.java).putExtra("IS_FROM_NOTIFICATION", true)
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, launch).setup().get()
        // The screen the home screen shows last (it routes on create and again on resume).
        val list = { ((home.supportFragmentManager.findFragmentById(R.id.fragment_content) as AlertsFragment).binding!!.routeList as ListView) }
        LoggedIn.waitFor { (list().adapter?.count ?: 0) > 0 }
        assertEquals(2, list().adapter.count) // the third alert of the data file has ended

        shadowOf(list()).performItemClick(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val detail = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as AlertDetailFragment
        assertEquals("Route 20 detour at Riverside", detail.requireView().findViewById<TextView>(R.id.alertHeader).text.toString())
    }
}
