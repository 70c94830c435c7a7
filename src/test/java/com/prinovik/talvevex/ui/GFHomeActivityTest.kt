package com.prinovik.talvevex.ui

import android.view.MotionEvent
import android.widget.TextView
import com.prinovik.talvevex.models.MenuObj
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.LoggedIn

/** The home screen: J14 its drawer signs the user out; J23 the per-screen help popup (BaseActivity). */
@RunWith(RobolectricTestRunner::class)
class GFHomeActivityTest {
    @Test
    fun logOutEntryEndsTheSession() {
        val home = LoggedIn.home()
        val icons = { home.menuItems.map { (it as MenuObj).id } }
        assertTrue(R.drawable.login1 in icons())

        LoggedIn.menu(home, R.drawable.login1)

        assertEquals(null, LoggedIn.prefs().getString("email", null))
        assertEquals(null, LoggedIn.prefs().getString("access_token", null))
        // The drawer is rebuilt signed out: log in instead of log out, no wallet list.
        assertTrue(R.drawable.login in icons())
        assertFalse(R.drawable.login1 in icons() || R.drawable.trip_planning in icons())
    }

    /** J23: a double tap on the screen shows this screen's help text in a popup. */
    @Test
    fun doubleTapShowsTheScreensHelpText() {
        val home = LoggedIn.homeWithHelpTexts()
        val zone = home.findViewById<android.view.View>(R.id.container_universal)
        for ((time, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)) {
            // Straight to the screen's touch zone (its toolbar and content would take a tap on the window first).
            shadowOf(zone).onTouchListener.onTouch(zone, MotionEvent.obtain(0L, time, action, 100f, 100f, 0))
        }

        assertTrue(home.popup!!.isShowing)
        // The screen showing is the trip map (signed in, no wallet yet): its help text.
        assertEquals("Type where you want to go, or pick a saved place.", (home.popup!!.contentView as TextView).text.toString())
    }
}
