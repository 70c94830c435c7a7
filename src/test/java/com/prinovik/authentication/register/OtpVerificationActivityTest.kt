/*
 * Tests the code-entry screen reached after sign-up. `codeScreen` registers through
 * `GRegisterActivity`, follows the intent it starts into `OtpVerificationActivity`, and waits for
 * an access token. One test then enters the codes read back from the backend. The other waits out
 * the resend countdown and asks for fresh codes.
 */
package com.prinovik.authentication.register

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppRun
import testsupport.storedConfig
import testsupport.waitFor
import testsupport.stub
import java.time.Duration

/** J8: enter the SMS and e-mail codes sent at sign-up, or have them sent again. */
@RunWith(RobolectricTestRunner::class)
class OtpVerificationActivityTest {

    @Before
    fun startBackend() {
        AppRun.prepare()
        // With both SMS and e-mail verification on, registration leaves both codes pending and
        // leads to this screen.
        AppRun.storedConfig("isSmsVerificationEnabled" to true, "isEMailVerificationEnabled" to true)
    }

    /** Signs up through the registration screen (J7) and opens the code screen it leads to. */
    private fun codeScreen(): OtpVerificationActivity {
        val register = Robolectric.buildActivity(GRegisterActivity::class.java).setup().get()
        with(register.binding) {
            etFirstName.setText("Nina"); etLastName.setText("Novak"); etPhone.setText("5550123")
            etEmail.setText("nina@example.org"); etPassword.setText("Green4Go!"); etConfirmPassword.setText("Green4Go!")
            submitButton.performClick()
        }
        var next: Intent? = null
        // Polls for the intent the registration screen starts after the backend creates the
        // account. Its extras are what the code screen is built from.
        AppRun.waitFor { next = next ?: shadowOf(register).nextStartedActivity; next != null }
        val screen = Robolectric.buildActivity(OtpVerificationActivity::class.java, next).setup().get()
        // Opening a screen signs the stored user in again; the code calls need that token.
        AppRun.waitFor { screen.getSharedPreferences("Zentalio", 0).getString("access_token", null) != null }
        return screen
    }

    @Test
    fun rightCodesVerifyTheAccount() {
        val screen = codeScreen()
        // The codes are read from the backend after they are sent, so the test enters whatever
        // values were generated.
        val sent = AppRun.stub("GET", "stub/codes/nina@example.org")
        assertEquals("5550123", screen.binding.phoneInput.valueText.text.toString())
        assertEquals("nina@example.org", screen.binding.emailInput.valueText.text.toString())
        screen.binding.phoneInput.input.setText(sent["smsCode"].asString)
        // The padded e-mail code only verifies if the screen trims its input.
        screen.binding.emailInput.input.setText(" " + sent["emailCode"].asString + " ")
        screen.binding.submitButton.performClick()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Your account is verified", ShadowToast.getTextOfLatestToast())
        val left = AppRun.stub("GET", "stub/codes/nina@example.org")
        // Both codes are null afterwards, showing the backend consumed them on verification.
        assertTrue(left["smsCode"].isJsonNull && left["emailCode"].isJsonNull)
        // Then the new account goes on to set up its wallet.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(com.prinovik.welsario.WelsaRioActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("create_type"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun resendWaitsForTheCountdownThenSendsNewCodes() {
        val screen = codeScreen()
        val first = AppRun.stub("GET", "stub/codes/nina@example.org")
        // Resend starts disabled. Running the main looper 61 s forward must pass the countdown and
        // enable it.
        assertTrue(!screen.binding.resendText.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(screen.binding.resendText.isEnabled)

        screen.binding.resendText.performClick()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("New SMS and e-mail codes were sent", ShadowToast.getTextOfLatestToast())
        // Comparing with the first SMS code shows the backend issued a new code rather than
        // repeating the old one.
        assertNotEquals(first["smsCode"].asString, AppRun.stub("GET", "stub/codes/nina@example.org")["smsCode"].asString)
    }
}
