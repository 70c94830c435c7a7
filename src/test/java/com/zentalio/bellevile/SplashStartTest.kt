package com.zentalio.bellevile

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import backendstub.StandIn
import com.prinovik.talvevex.ui.GFHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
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
        // The JVM's one stand-in (StandIn as the plain tests load it, not the sandbox's copy); other
        // runs on this machine may hold port 8443 for a while: wait for it.
        val standIn = ClassLoader.getSystemClassLoader().loadClass(StandIn::class.java.name).getMethod("ensureStarted")
        for (i in 0 until 120) {
            try { standIn.invoke(null); break } catch (e: java.lang.reflect.InvocationTargetException) { if (i == 119) throw e; Thread.sleep(1000) }
        }
        // AppUtils2 keeps process-wide preference handles; each test has a new Application, so they go.
        for (f in app.util2.AppUtils2::class.java.declaredFields) {
            if (f.type == android.content.SharedPreferences::class.java || f.type == android.content.SharedPreferences.Editor::class.java) {
                f.isAccessible = true
                f.set(null, null)
            }
        }
        // The device is online (Robolectric's default network declares no internet capability).
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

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
}
