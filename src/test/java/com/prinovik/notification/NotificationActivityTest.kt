package com.prinovik.notification

import android.widget.TextView
import app.alerts.AlertsFragment
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppRun
import testsupport.launchFromAlert
import testsupport.leaveAlert
import testsupport.waitFor

/** J2: a pushed notification opens the app at the alert it names; Back there opens the service alerts list. */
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
    }
}
