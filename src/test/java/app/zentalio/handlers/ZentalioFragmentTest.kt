/*
 * Opens the change-e-mail screen from settings, enters the new address and the current password,
 * submits, and waits for a dialog. It then checks that the dialog's title is the success string
 * and that the stored "email" preference holds the new address.
 */
package app.zentalio.handlers

import android.widget.EditText
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.LoggedIn

/** J15: settings → change e-mail (its row's words tapped); the backend takes the new address and the app keeps it. */
@RunWith(RobolectricTestRunner::class)
class ZentalioFragmentTest {
    @Test
    fun newEmailIsSavedAfterServerAccepts() {
        val home = LoggedIn.settings()
        LoggedIn.tap(home, "Change email")
        LoggedIn.waitFor { home.supportFragmentManager.findFragmentById(R.id.zentalio_container) is ZentalioFragment }
        // Looked up again after the wait, which only reports the condition; an earlier cast could
        // fail.
        val screen = home.supportFragmentManager.findFragmentById(R.id.zentalio_container) as ZentalioFragment
        (screen.binding!!.emailInput as EditText).setText("robin.rider@example.org")
        (screen.binding!!.passwordInput as EditText).setText("Ride2Work!")
        screen.binding!!.button.performClick()
        // A showing dialog is the only sign that the server's reply has been handled.
        LoggedIn.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(home.getString(R.string.suc_dialog), shadowOf(dialog).title.toString())
        assertEquals("robin.rider@example.org", LoggedIn.prefs().getString("email", null))
    }
}
