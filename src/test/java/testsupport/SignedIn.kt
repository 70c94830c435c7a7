package testsupport

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider

/**
 * A signed-in rider with a wallet on this device: the seeded commuter@example.org (stubs/server/data.json),
 * whose wallet "Commute" (a 10-ride ticket and a day pass) is bound to device [DEVICE]; balance 20.00, all
 * of it to be kept (so purchases are paid by card), a saved card.
 */
object SignedIn {
    const val EMAIL = "commuter@example.org"
    const val PASSWORD = "Commute5!"
    const val DEVICE = "commuter-phone-1"

    fun waitFor(done: () -> Boolean): Boolean = AppRun.waitFor(done)

    /** AppRun.prepare(), then the commuter (or another seeded account with a wallet on [device]) logs in on the login screen on its phone; answers the home screen's intent. */
    fun commuter(email: String = EMAIL, password: String = PASSWORD, device: String = DEVICE): Intent {
        LoggedIn.start()
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("CooCoo", Context.MODE_PRIVATE)
            .edit().putString("deviceId", device).commit()
        return LoggedIn.logIn(email, password)
    }
}
