package com.prinovik.authentication.register

import model.UpdateUserObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun
import testsupport.storedConfig
import testsupport.waitFor
import testsupport.stub

/** J7: register an account on the registration screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GRegisterActivityTest {

    @Before
    fun startBackend() {
        AppRun.prepare()
        // The stored app config (as the start-up stores it): SMS and e-mail verification are on.
        AppRun.storedConfig("isSmsVerificationEnabled" to true, "isEMailVerificationEnabled" to true)
    }

    private fun submit(password: String, confirmation: String): GRegisterActivity {
        val activity = Robolectric.buildActivity(GRegisterActivity::class.java).setup().get()
        with(activity.binding) {
            etFirstName.setText("Nina")
            etLastName.setText("Novak")
            etPhone.setText("5550123")
            etEmail.setText("nina@example.org")
            etPassword.setText(password)
            etConfirmPassword.setText(confirmation)
            submitButton.performClick()
        }
        return activity
    }

    @Test
    fun newAccountIsCreatedAndCodesAreAskedFor() {
        val activity = submit("Green4Go!", "Green4Go!")
        var next: android.content.Intent? = null
        AppRun.waitFor { next = next ?: shadowOf(activity).nextStartedActivity; next != null }

        // The stand-in holds the new account, waiting for its SMS and e-mail codes.
        val codes = AppRun.stub("GET", "stub/codes/nina@example.org")
        assertFalse(codes["smsCode"].isJsonNull)
        assertFalse(codes["emailCode"].isJsonNull)
        // Both verifications are pending: the code screen opens with the new account's details.
        assertEquals(OtpVerificationActivity::class.java.name, next!!.component!!.className)
        assertEquals("1", next!!.getStringExtra("create_type"))
        assertEquals(UpdateUserObject("nina@example.org", "Nina", "Novak", "Green4Go!"), next!!.getParcelableExtra<UpdateUserObject>("UpdateData"))
    }

    @Test
    fun mistypedConfirmationCreatesNoAccount() {
        val activity = submit("Green4Go!", "green4go!")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(com.prinovik.R.string.enter_valid_pin), shadowOf(dialog).message.toString())
        assertFalse(AppRun.stub("GET", "stub/codes/nina@example.org").has("smsCode"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
