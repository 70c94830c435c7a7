package com.prinovik.notification

import android.content.Intent
import android.widget.TextView
import com.zentalio.bellevile.Splash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun
import testsupport.waitFor

/** J2: a pushed notification opens the app at the alert it names. */
@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {

    @Test
    fun notificationOpensItsAlert() {
        AppRun.prepare()
        val push = Intent(Intent.ACTION_MAIN).putExtra("type", "alert").putExtra("id", "A-101")
            .putExtra("url", "https://localhost:8443/services/data-api/mobile/alerts/A-101")
        val splash = Robolectric.buildActivity(Splash::class.java, push).setup().get()
        val forwarded = shadowOf(splash).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, forwarded.component!!.className)
        assertTrue(forwarded.getBooleanExtra("IS_FROM_NOTIFICATION", false))
        assertTrue(splash.isFinishing)

        val screen = Robolectric.buildActivity(NotificationActivity::class.java, forwarded).setup().get()
        val title = { screen.findViewById<TextView>(2131361897)?.text?.toString() }
        AppRun.waitFor { !title().isNullOrEmpty() }
        assertEquals("Route 20 detour at Riverside", title())
        assertEquals("Buses on route 20 skip Riverside on weekends because of road works; use General Hospital.",
            screen.findViewById<TextView>(2131361899).text.toString())
    }
}
