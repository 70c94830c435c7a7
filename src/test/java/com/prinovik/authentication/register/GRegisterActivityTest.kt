package com.prinovik.authentication.register

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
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
import testsupport.stub

/** J7: register an account on the registration screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GRegisterActivityTest {

    @Before
    fun startBackend() {
        AppRun.prepare()
        // The stored app config (as the start-up stores it): SMS and e-mail verification are on.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("RTC", 0).edit()
            .putBoolean("isSmsVerificationEnabled", true).putBoolean("isEMailVerificationEnabled", true).commit()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun newAccountIsCreatedAndCodesAreAskedFor() {
        val activity = Robolectric.buildActivity(GRegisterActivity::class.java).setup().get()
        with(activity.binding) {
            etFirstName.setText("Nina")
            etLastName.setText("Novak")
            etPhone.setText("5550123")
            etEmail.setText("nina@example.org")
            etPassword.setText("Green4Go!")
            etConfirmPassword.setText("Green4Go!")
            submitButton.performClick()
        }
        var next: android.content.Intent? = null
        waitFor { next = next ?: shadowOf(activity).nextStartedActivity; next != null }

        // The stand-in holds the new account, waiting for its SMS and e-mail codes.
        val codes = AppRun.stub("GET", "stub/codes/nina@example.org")
        assertFalse(codes["smsCode"].isJsonNull)
        assertFalse(codes["emailCode"].isJsonNull)
        // Both verifications are pending: the code screen opens with the new account's details.
        assertEquals(OtpVerificationActivity::class.java.name, next!!.component!!.className)
        assertEquals("1", next!!.getStringExtra("create_type"))
        assertEquals(UpdateUserObject("nina@example.org", "Nina", "Novak", "Green4Go!"), next!!.getParcelableExtra<UpdateUserObject>("UpdateData"))
    }
}
