/*
 * Tests GBiometricLoginActivity for a rider who signed out with biometrics on, and for a guest.
 * Setup prepares the app run and stores a config that allows anonymous users. Teardown resets the
 * static guest flag and removes the fake key store that the fingerprint test installs. The
 * fingerprint test first runs an earlier prompt whose cipher stores the login, clears the
 * preferences, then signs in through the screen and expects wallet set-up next. The guest test
 * confirms a dialog and expects a token, a future session time and the home screen.
 */
package com.prinovik.authentication.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.auth.storeBiometricLogin
import app.biometric.BiometricPromptHelper
import app.biometric.BiometricResult
import app.util2.AppHelper
import com.prinovik.talvevex.ui.GFHomeActivity
import com.zentalio.bellevile.R
import org.junit.After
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
import testsupport.storedConfig
import testsupport.waitFor

/** The biometric sign-in screen (after a sign-out with biometrics on): J5 sign in by fingerprint, J6 continue as a guest. */
@RunWith(RobolectricTestRunner::class)
class GBiometricLoginActivityTest {

    @Before
    fun startBackend() {
        AppRun.prepare()
        // The stored app config allows guests.
        AppRun.storedConfig("IS_ENABLE_ANONYMOUS_USERS" to true)
    }

    @After
    fun signedOut() {
        // guestUser is a static flag that outlives the activity, so it is reset for the tests that
        // follow.
        AppHelper.guestUser = false
        testsupport.FakeAndroidKeyStore.uninstall()
    }

    @Test
    fun fingerprintSignsTheStoredUserIn() {
        // The fake key store goes in before any prompt, so the prompt's cipher has a key to use.
        testsupport.FakeAndroidKeyStore.install()
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The shadow reports strong biometrics as available, so both prompts can authenticate.
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(
            app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        ).apply { setCanAuthenticate(true); setAuthenticatorType(android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG) }
        // Biometric login was turned on in an earlier session (J4: the prompt's cipher encrypts the
        // password), then the rider signed out: only the biometric preferences are left.
        val zentalio = app.getSharedPreferences("Zentalio", 0)
        // These values are written so the earlier prompt's callback has a login to store.
        zentalio.edit().putString("email", "rider@example.org").putString("password", "Ride2Work!")
            .putString("First_Name", "Robin").putString("Last_Name", "Rider").commit()
        val earlier = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        BiometricPromptHelper.authenticate(earlier) { result ->
            storeBiometricLogin(app, (result as BiometricResult.Success).authResult.cryptoObject!!.cipher!!)
        }
        // Accepting here runs the callback and stores the login before the preferences are
        // cleared.
        testsupport.Fingerprint.accept(earlier)
        // commit writes synchronously, so the activity built next cannot see the old values.
        zentalio.edit().clear().commit()

        val activity = Robolectric.buildActivity(GBiometricLoginActivity::class.java).setup().get()
        // The e-mail still appears after the clear, so it must come from the stored biometric
        // login.
        assertEquals("rider@example.org", activity.findViewById<android.widget.TextView>(R.id.emailText).text.toString())
        // The screen's start fetches the app's client token, which the sign-in call carries.
        AppRun.waitFor { zentalio.getString("first_auth_token", null) != null }
        activity.findViewById<View>(R.id.loginButton).performClick()
        AppRun.waitFor { testsupport.Fingerprint.isPromptShown(activity) }
        testsupport.Fingerprint.accept(activity)
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null result is kept
        // with ?: and later polls do not overwrite it.
        AppRun.waitFor { next = next ?: shadowOf(activity).nextStartedActivity; next != null }

        assertEquals("rider@example.org", zentalio.getString("email", null))
        assertFalse(zentalio.getString("access_token", null).isNullOrEmpty())
        // The rider has no wallet yet: wallet set-up, as after a password login.
        assertEquals(com.prinovik.welsario.WelsaRioActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun guestGetsTokenAndHomeScreen() {
        // Nothing biometric is stored here; only the config set in startBackend allows guests.
        val activity = Robolectric.buildActivity(GBiometricLoginActivity::class.java).setup().get()
        val guest = activity.findViewById<View>(R.id.anonymousButton)
        assertEquals(View.VISIBLE, guest.visibility)
        guest.performClick()
        // The guest button opens a confirmation dialog, and only its positive button continues.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var next: Intent? = null
        AppRun.waitFor { next = next ?: shadowOf(activity).nextStartedActivity; next != null }

        assertTrue(AppHelper.guestUser)
        val prefs = activity.getSharedPreferences("Zentalio", 0)
        assertFalse(prefs.getString("access_token", null).isNullOrEmpty())
        // The default "0" turns a missing value into a failed assertion rather than a null crash;
        // the stored time must be later than now.
        assertTrue(prefs.getString("session_auth_time", "0")!!.toLong() > System.currentTimeMillis())
        assertEquals(GFHomeActivity::class.java.name, next!!.component!!.className)
        // The screen finishes once it starts home, so Back does not return to it.
        assertTrue(activity.isFinishing)
    }
}
