package com.prinovik.talvevex.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.prinovik.carddetails.AccountInformationActivity
import com.prinovik.talvevex.models.MenuObj
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.LoggedIn
import testsupport.SignedIn

/** The home screen: J14 its drawer signs the user out; its header's wallet icon opens the card details; J23 the per-screen help popup (BaseActivity). */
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

    /** The commuter's card details (AccountInformationActivity), from the app's start: the header's wallet icon on the Passes screen. */
    private fun cardDetails(): AccountInformationActivity {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, SignedIn.commuter()).setup().get()
        val icon = home.binding.homeContent.toolbarContainer.walletIcon
        assertEquals(View.GONE, icon.visibility)
        LoggedIn.menu(home, R.drawable.documents)
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        return Robolectric.buildActivity(AccountInformationActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The card details show the card's values; their wallet button loads the wallet's capped fares. */
    @Test
    fun walletIconOpensTheCardDetails() {
        val details = cardDetails()
        assertEquals(SignedIn.EMAIL, details.findViewById<TextView>(R.id.email_text).text.toString())
        assertEquals("Commute - Active", details.findViewById<TextView>(R.id.type_text).text.toString())

        details.findViewById<View>(R.id.wallet_button).performClick()
        val title = details.findViewById<TextView>(R.id.title_text)
        assertTrue(LoggedIn.waitFor { title.text.toString() == "Local bus" })
    }

    /** The card details attach another e-mail address to the account. */
    @Test
    fun cardDetailsAttachAnEmail() {
        val details = cardDetails()
        details.findViewById<View>(R.id.action_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.email).setText("charlie@example.org")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(LoggedIn.waitFor { LoggedIn.prefs().getString("email", null) == "charlie@example.org" })
        assertEquals("charlie@example.org", details.findViewById<TextView>(R.id.email_text).text.toString())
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
