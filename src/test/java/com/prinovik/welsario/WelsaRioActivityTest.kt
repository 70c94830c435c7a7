/*
 * Builds the wallet set-up screen from a signed-in intent, waits for a view to become visible,
 * types a wallet name and clicks a button. It then expects an alert with the activated-email
 * message, the name and a wallet id in preferences, and after OK the home screen started and the
 * set-up screen finishing.
 */
package com.prinovik.welsario

import android.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import com.prinovik.talvevex.ui.GFHomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import com.zentalio.bellevile.R
import testsupport.LoggedIn

/** J11: a signed-in rider without a wallet names a new wallet on the wallet set-up screen. */
@RunWith(RobolectricTestRunner::class)
class WelsaRioActivityTest {
    @Test
    fun namedWalletIsCreatedForThisDevice() {
        val setup = Robolectric.buildActivity(WelsaRioActivity::class.java, LoggedIn.as_()).setup().get()
        LoggedIn.waitFor { setup.findViewById<android.view.View>(2131362909)?.visibility == android.view.View.VISIBLE }
        setup.findViewById<android.widget.EditText>(2131362426).setText("Commute")
        setup.findViewById<android.widget.Button>(2131362076).performClick()
        var dialog: AlertDialog? = null
        // getLatestAlertDialog can return null or a dialog not yet shown, so the wait keeps
        // rereading it until the latest one is showing.
        LoggedIn.waitFor { dialog = ShadowAlertDialog.getLatestAlertDialog(); dialog?.isShowing == true }

        assertEquals(setup.getString(R.string.sign_up_activated_email), shadowOf(dialog).message.toString())
        assertEquals("Commute", LoggedIn.prefs().getString("card_name", null))
        assertNotEquals(null, LoggedIn.prefs().getString("walletId", null))

        // OK: the home screen opens with the new (still empty) wallet.
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        LoggedIn.waitFor { shadowOf(setup).nextStartedActivity?.component?.className == GFHomeActivity::class.java.name }
        assertTrue(setup.isFinishing)
    }
}
