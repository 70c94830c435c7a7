package app.alerts

import android.Manifest
import android.app.Application
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun
import testsupport.LoggedIn
import testsupport.launchFromAlert
import testsupport.leaveAlert

/** J16: a launch from a notification, then Back on its alert, opens the service alerts; an alert opens its detail. */
@RunWith(RobolectricTestRunner::class)
class AlertsFragmentTest {
    @Test
    fun notificationLaunchListsAlertsAndOpensOne() {
        LoggedIn.as_() // the sign-in loads the config, which names the trip planner's host (the alerts' source)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Notifications are allowed, so opening the screen keeps the topic subscriptions as they are.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val home = AppRun.leaveAlert(AppRun.launchFromAlert())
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
