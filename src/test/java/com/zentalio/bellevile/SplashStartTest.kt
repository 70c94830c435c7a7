package com.zentalio.bellevile

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.widget.Button
import com.prinovik.talvevex.ui.GFHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testsupport.AppRun
import testsupport.startHome
import testsupport.stub
import android.content.DialogInterface
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * J1, a first start: the launcher gets a client token and the app config from the backend, stores
 * the config (EULA version 3), shows the EULA; accepting it stores the version and, after the
 * splash delay, opens the home screen (drawer open for a user who has not signed in), which shows
 * its default screen.
 */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    @Test
    fun firstStartShowsEulaThenOpensHome() {
        AppRun.prepare()

        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        var eula: Dialog? = null
        for (i in 0 until 100) { // the HTTP calls run off the main thread
            eula = ShadowDialog.getLatestDialog()
            if (eula?.findViewById<Button>(R.id.myButton) != null) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val rtc = splash.getSharedPreferences("RTC", Context.MODE_PRIVATE)
        assertEquals("3", rtc.getString("current_eula_version", null))
        assertTrue(eula!!.isShowing)

        eula.findViewById<Button>(R.id.myButton).performClick()
        assertEquals("3", rtc.getString("loval_eula_version", null))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val home = shadowOf(splash).nextStartedActivity
        assertNotNull(home)
        assertEquals(GFHomeActivity::class.java.name, home.component?.className)
        assertEquals("First_Name", home.getStringExtra("splash_screen"))
        assertTrue(splash.isFinishing)
        val homeScreen = Robolectric.buildActivity(GFHomeActivity::class.java, home).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!homeScreen.isFinishing)
        // Signed out, trip planning on in the config: the home screen shows the trip map.
        assertTrue(homeScreen.supportFragmentManager.findFragmentById(R.id.fragment_content) is app.trip.address.TripMapFragment)
    }

    /** J1 with a config that forces an update (the app's 2.9.32 is older than its minimum): home holds at the update prompt, whose OK opens the store. */
    @Test
    fun forcedUpdateHoldsHomeAtTheUpdatePrompt() {
        val home = AppRun.startHome { AppRun.stub("PUT", "stub/minappversion", "3.0.0") }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(prompt.isShowing)
        assertTrue(shadowOf(prompt).message.contains("3.0.0"))
        assertFalse(shadowOf(prompt).isCancelable)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("play.google.com", shadowOf(home).nextStartedActivity.data!!.host)
    }
}
