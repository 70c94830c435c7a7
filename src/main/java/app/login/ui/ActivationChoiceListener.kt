package app.login.ui

import alert.AlertData
import android.content.Intent
import com.prinovik.authentication.login.GBiometricLoginActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * GBiometricLoginActivity's flow collectors. Kind 0 takes LoginViewModel's guest flag: true once a
 * guest sign-in has its token, which opens the home screen. Any other kind takes an alert to show.
 */
class ActivationChoiceListener(
    private val activity: GBiometricLoginActivity,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val host = activity
        when (kind) {
            0 -> {
                if (value == true) {
                    host.startActivity(Intent(host, GFHomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    host.finish()
                }
            }
            else -> {
                val alert = value as AlertData
                host.showAlert(alert.title, alert.message, false)
            }
        }
    }
}
