package com.prinovik.authentication.morpc

import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import testsupport.AppRun
import testsupport.waitFor
import testsupport.stub
import java.time.Duration

/** J9: signing in on a second device is confirmed by an SMS the app composes to the agency. */
@RunWith(RobolectricTestRunner::class)
class SmsAuthActivityTest {

    @Test
    fun smsFromThisDeviceConfirmsTheSignIn() {
        AppRun.prepare()
        val app = ApplicationProvider.getApplicationContext<Context>()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        // The rider has signed in on another phone before.
        AppRun.stub("PUT", "stub/users/rider@example.org/devices/other-phone")
        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.binding.usernameEditText.setText("rider@example.org")
        login.binding.passwordEditText.setText("Ride2Work!")
        login.binding.loginButton.performClick()
        var next: Intent? = null
        AppRun.waitFor { next = next ?: shadowOf(login).nextStartedActivity; next != null }
        assertEquals(SmsAuthActivity::class.java.name, next!!.component!!.className)

        val run = Robolectric.buildActivity(SmsAuthActivity::class.java, next).setup()
        val screen = run.get()
        val prefs = app.getSharedPreferences("Zentalio", 0)
        AppRun.waitFor { prefs.getString("AgencyContactNumber", null) != null }
        // The send button shows until the rider taps it.
        assertEquals(android.view.View.VISIBLE, screen.binding.lock.visibility)
        assertEquals(android.view.View.GONE, screen.binding.executor.visibility)
        screen.binding.taskChain.performClick()
        val sms = shadowOf(screen.application).nextStartedActivity
        assertEquals("5550199", sms.getStringExtra("address"))
        val body = sms.getStringExtra("sms_body") ?: sms.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(AppRun.stub("POST", "stub/sms", body)["success"].asBoolean)
        // Back from the SMS app (twice: the rider looks at it again), the screen waits for the backend.
        run.pause().resume()
        run.pause().resume()
        assertEquals(android.view.View.VISIBLE, screen.binding.executor.visibility)

        // The screen asks the backend every 5 s whether the SMS has come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        var home: Intent? = null
        AppRun.waitFor { home = home ?: shadowOf(screen).nextStartedActivity; home != null }
        assertEquals(GFHomeActivity::class.java.name, home!!.component!!.className)
        assertFalse(prefs.getBoolean("NEED_ADDITIONAL_AUTH", true))
        assertTrue(screen.isFinishing)

        // Once the screen is gone, no countdown it started is left to sign the rider out when it runs out.
        run.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertFalse(prefs.getBoolean("NEED_ADDITIONAL_AUTH", true))
    }
}
