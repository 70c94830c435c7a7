package com.prinovik.notification

import android.os.Looper
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import app.alerts.AlertsFragment
import app.routes.ui.RoutesFragment
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun
import testsupport.launchFromAlert
import testsupport.leaveAlert
import testsupport.openDrawerEntry
import testsupport.waitFor

/** J2: a pushed notification opens the app at the alert it names; Back there opens the service alerts list, and coming back to the app later does not open the alert again. */
@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {

    @Test
    fun notificationOpensItsAlert() {
        AppRun.prepare()
        val screen = AppRun.launchFromAlert()
        val title = { screen.findViewById<TextView>(2131361897)?.text?.toString() }
        AppRun.waitFor { !title().isNullOrEmpty() }
        assertEquals("Route 20 detour at Riverside", title())
        assertEquals("Buses on route 20 skip Riverside on weekends because of road works; use General Hospital.",
            screen.findViewById<TextView>(2131361899).text.toString())

        val home = AppRun.leaveAlert(screen)
        assertTrue(screen.isFinishing)
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment_content) is AlertsFragment)

        // The rider goes on to routes, leaves the app and comes back: the alert does not open again.
        AppRun.openDrawerEntry(home, home.getString(R.string.tab_routes))
        AppRun.waitFor { home.supportFragmentManager.findFragmentById(R.id.fragment_content) is RoutesFragment }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.supportFragmentManager.findFragmentById(R.id.fragment_content) is AlertsFragment)
    }
}
