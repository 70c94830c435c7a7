/*
 * Drives the settings screen's change-password flow from start to finish. open() taps the settings
 * row and waits for the fragment to fill the container. submit() fills the three fields, clicks
 * the button and waits for a dialog. Each test then checks that dialog's message and the stored
 * "password" preference. The accepted case submits "Ride2Work!" as the current password, and the
 * refused case expects the preference to still hold that value.
 */
package app.ui.settings

import android.widget.EditText
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.LoggedIn

/** J18: settings → change password (its row's words tapped); the backend takes the new password and the app keeps it. */
@RunWith(RobolectricTestRunner::class)
class PasswordChangeFragmentTest {
    /**
     * The fragment is looked up again after the wait because waitFor only reports whether the
     * condition held; casting before the fragment is attached would throw ClassCastException.
     */
    private fun open(): PasswordChangeFragment {
        val home = LoggedIn.settings()
        LoggedIn.tap(home, "Change password")
        LoggedIn.waitFor { home.supportFragmentManager.findFragmentById(R.id.zentalio_container) is PasswordChangeFragment }
        return home.supportFragmentManager.findFragmentById(R.id.zentalio_container) as PasswordChangeFragment
    }

    /**
     * Fields are filled in order: the current password, then the new one, then its repeat; the
     * binding's field names are used as they stand.
     */
    private fun submit(screen: PasswordChangeFragment, current: String, new: String, confirm: String) {
        (screen.binding.currentPasswordInput as EditText).setText(current)
        (screen.binding.newEmailInput as EditText).setText(new)
        (screen.binding.confirmEmailInput as EditText).setText(confirm)
        screen.binding.button.performClick()
        // Both outcomes end in a showing dialog, a refusal as well as a server reply, so submit
        // returns only once the result is known.
        LoggedIn.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    }

    @Test
    fun newPasswordIsSavedAfterServerAccepts() {
        val screen = open()
        org.junit.Assert.assertNotNull(screen.requireView().background) // drawn over settings: it hides them
        submit(screen, "Ride2Work!", "Bus2Town!", "Bus2Town!")

        assertEquals(screen.getString(R.string.password_changed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("Bus2Town!", LoggedIn.prefs().getString("password", null))
        // waitFor returns its condition, so assertTrue fails if the fragment is never removed.
        assertTrue(LoggedIn.waitFor { !screen.isAdded }) // the password screen closes over settings
    }

    @Test
    fun wrongCurrentPasswordIsRefusedOnTheDevice() {
        val screen = open()
        // The typed current password differs from the stored one, so the stored preference must
        // stay unchanged.
        submit(screen, "Wrong1!", "Bus2Town!", "Bus2Town!")

        assertEquals(screen.getString(R.string.current_password_check), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("Ride2Work!", LoggedIn.prefs().getString("password", null))
    }
}
