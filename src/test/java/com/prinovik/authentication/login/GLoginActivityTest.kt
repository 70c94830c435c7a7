package com.prinovik.authentication.login

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.prinovik.welsario.WelsaRioActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import testsupport.AppRun
import testsupport.waitFor
import testsupport.startHome
import testsupport.openDrawerEntry
import app.util2.AppHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLooper

/** J3: log in with e-mail and password on the login screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GLoginActivityTest {

    @Before
    fun startBackend() {
        AppRun.prepare()
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        // No biometrics enrolled, so no biometric offer comes between login and the wallet load.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
    }

    private fun waitFor(done: () -> Boolean) = AppRun.waitFor(done)

    private fun logIn(email: String, password: String): GLoginActivity {
        val activity = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        activity.binding.usernameEditText.setText(email)
        activity.binding.passwordEditText.setText(password)
        activity.binding.loginButton.performClick()
        return activity
    }

    @Test
    fun rightPasswordStoresSessionAndOpensNextScreen() {
        val activity = logIn("rider@example.org", "Ride2Work!")
        val prefs = activity.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
        val shadow = shadowOf(activity)
        var next: android.content.Intent? = null
        waitFor { next = next ?: shadow.nextStartedActivity; next != null }

        assertEquals("rider@example.org", prefs.getString("email", null))
        assertFalse(prefs.getString("access_token", null).isNullOrEmpty())
        assertFalse(prefs.getString("user_id", null).isNullOrEmpty())
        assertTrue(prefs.getString("session_auth_time", "0")!!.toLong() > System.currentTimeMillis())
        // The rider has no wallet yet and may create one: the wallet set-up screen opens (J11).
        assertEquals(WelsaRioActivity::class.java.name, next!!.component!!.className)
        assertEquals("1", next!!.getStringExtra("create_type"))
    }

    /** J4: after the first password login on a device with biometrics, the offer to sign in by biometrics. */
    @Test
    fun acceptingBiometricOfferStoresEncryptedPassword() {
        testsupport.FakeAndroidKeyStore.install()
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val activity = logIn("rider@example.org", "Ride2Work!")
        waitFor { testsupport.Fingerprint.isPromptShown(activity) }
        testsupport.Fingerprint.accept(activity)
        var next: android.content.Intent? = null
        waitFor { next = next ?: shadowOf(activity).nextStartedActivity; next != null }

        val bio = activity.getSharedPreferences("biometric_login_pref", Context.MODE_PRIVATE)
        assertTrue(bio.getBoolean("should_login_using_biometric", false))
        assertEquals("rider@example.org", bio.getString("email_address", null))
        // The password is kept only encrypted, by the key the fingerprint unlocks.
        assertFalse(bio.getString("password", "")!!.contains("Ride2Work!"))
        assertTrue(activity.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getBoolean("ENABLE_DISABLE_BIO_AUTH", false))
        // Then the login goes on as without the offer: the wallet set-up screen opens.
        assertEquals(WelsaRioActivity::class.java.name, next!!.component!!.className)
        // Each screen checks the biometric key when it opens: the one the offer made keeps it on.
        Robolectric.buildActivity(WelsaRioActivity::class.java, next).setup()
        assertTrue(activity.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getBoolean("ENABLE_DISABLE_BIO_AUTH", false))
    }

    /** J6 from the app's start: the drawer's Passes asks to log in, the rider goes on as a guest and buys on the Passes screen. */
    @Test
    fun guestGetsTokenAndHomeScreenThenBuysOnPasses() {
        val start = AppRun.startHome()
        AppRun.openDrawerEntry(start, "Passes")
        val activity = Robolectric.buildActivity(GLoginActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        activity.binding.guestButton.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        var next: android.content.Intent? = null
        // (the login screen first asks for its permissions)
        waitFor { next = shadowOf(activity).nextStartedActivity ?: next; next?.component != null }

        assertTrue(AppHelper.guestUser)
        assertFalse(activity.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getString("access_token", null).isNullOrEmpty())
        assertEquals(com.prinovik.talvevex.ui.GFHomeActivity::class.java.name, next!!.component!!.className)
        // The guest's Passes screen: buy a day pass (guest products), made in a new guest wallet as a guest order.
        val home = Robolectric.buildActivity(com.prinovik.talvevex.ui.GFHomeActivity::class.java, next).setup().get()
        AppRun.openDrawerEntry(home, "Passes")
        var passes: app.tickets.TicketFragment? = null
        waitFor { passes = home.supportFragmentManager.findFragmentById(com.prinovik.R.id.fragment_content) as? app.tickets.TicketFragment; passes?.binding != null }
        passes!!.binding!!.buyButton.performClick()
        val steps = Robolectric.buildActivity(com.prinovik.purchase.PurchaseStepsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        testsupport.PurchaseFlow.buy(steps, "Day Pass", 1)
        val orderId = testsupport.PurchaseFlow.orderId(steps)
        assertEquals("OPEN", testsupport.Backend.orderStatus(orderId))
        assertEquals(5.0, testsupport.Backend.orderDue(orderId), 0.001)
        assertFalse(app.util2.AppUtils2.getGuestWalletId(steps) == "No_Data_Assigned")
        assertTrue(testsupport.PurchaseFlow.shown(steps) is app.purchase.CardPaymentFragment)
    }

    @org.junit.After
    fun signedOut() {
        AppHelper.guestUser = false
        testsupport.FakeAndroidKeyStore.uninstall()
    }

    @Test
    fun wrongPasswordShowsErrorAndStoresNoToken() {
        val activity = logIn("rider@example.org", "WrongPass1!")
        val prefs = activity.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull("an error dialog shows", dialog)
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(2131886470), shadowOf(dialog).title.toString())
        assertEquals("Invalid e-mail address or password", shadowOf(dialog).message.toString())
        assertNull(prefs.getString("access_token", null))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
