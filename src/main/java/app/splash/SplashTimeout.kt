package app.splash

import android.content.Intent
import app.util2.AppUtils2
import com.prinovik.talvevex.ui.GFHomeActivity
import com.zentalio.bellevile.Splash

/**
 * Runs when the launcher's wait is over: opens the home screen and closes the launcher. A user who
 * has not signed in gets the home screen with its drawer open ("splash_screen" = "First_Name").
 */
class SplashTimeout(private val activity: Splash, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        val intent = Intent(activity, GFHomeActivity::class.java)
        if (kind == 0 && AppUtils2.getZentalioString(activity, "email") == "No_Data_Assigned") {
            intent.putExtra("splash_screen", "First_Name")
        }
        activity.startActivity(intent)
        activity.finish()
    }
}
