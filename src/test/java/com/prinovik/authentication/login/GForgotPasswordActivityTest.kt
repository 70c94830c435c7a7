/*
 * Drives the forgot-password screen end to end: `submit` fills the e-mail field, taps submit and
 * waits for an alert dialog. Each test then checks that dialog's message. The first also checks
 * the reset code held by the backend and that OK finishes the screen; the second checks that the
 * screen stays open.
 */
package com.prinovik.authentication.login

import android.content.DialogInterface
import android.os.Looper
import android.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.AppRun
import testsupport.waitFor
import testsupport.stub

/** J10: ask for a password reset on the forgot-password screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GForgotPasswordActivityTest {

    /**
     * Runs before each test, so the backend is ready before `submit` builds the activity and sends
     * its request.
     */
    @Before
    fun startBackend() = AppRun.prepare()

    /** Submits [email] and waits (up to 20 s) for the dialog that answers it. */
    private fun submit(email: String): Pair<GForgotPasswordActivity, AlertDialog> {
        val activity = Robolectric.buildActivity(GForgotPasswordActivity::class.java).setup().get()
        activity.binding.emailEdit.setText(email)
        activity.binding.submitButton.performClick()
        // The answer arrives only after the backend call completes, so the latest dialog is polled
        // for instead of read right after the click.
        AppRun.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        return activity to ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun knownAddressGetsResetMailAndOkClosesScreen() {
        val (activity, dialog) = submit("rider@example.org")
        assertEquals(activity.getString(2131886350), shadowOf(dialog).message.toString())
        // A non-null `resetCode` at the codes endpoint shows the request reached the backend, not
        // only that a dialog appeared.
        assertFalse(AppRun.stub("GET", "stub/codes/rider@example.org")["resetCode"].isJsonNull)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the button's click handler run before `isFinishing` is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unknownAddressShowsServerMessage() {
        val (activity, dialog) = submit("nobody@example.org")
        assertEquals("No account was found for nobody@example.org", shadowOf(dialog).message.toString())
        // The dialog is left unanswered, and an unknown address must not finish the screen.
        assertFalse(activity.isFinishing)
    }
}
