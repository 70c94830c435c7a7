package testsupport

import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.prinovik.authentication.login.GLoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * A signed-in rider with a wallet on this device: the seeded commuter@example.org (stubs/server/data.json),
 * whose wallet "Commute" (a 10-ride ticket and a day pass) is bound to device [DEVICE]; balance 20.00, all
 * of it to be kept (so purchases are paid by card), a saved card.
 */
object SignedIn {
    const val EMAIL = "commuter@example.org"
    const val PASSWORD = "Commute5!"
    const val DEVICE = "commuter-phone-1"

    /** Runs the main looper while the app's calls to the stand-in come back, until [done] or 20 s. */
    fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** AppRun.prepare(), then the commuter logs in on the login screen; answers the home screen's intent. */
    fun commuter(): Intent {
        AppRun.prepare()
        val app = ApplicationProvider.getApplicationContext<Context>()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        app.getSharedPreferences("CooCoo", Context.MODE_PRIVATE).edit().putString("deviceId", DEVICE).commit()
        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.binding.usernameEditText.setText(EMAIL)
        login.binding.passwordEditText.setText(PASSWORD)
        login.binding.loginButton.performClick()
        var next: Intent? = null
        check(waitFor { next = next ?: shadowOf(login).nextStartedActivity; next != null }) { "login opened no screen" }
        return next!!
    }
}
