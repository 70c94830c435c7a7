/*
 * Reacts to values emitted on the login screen. Kind 0 maps a NavigationEvent to the activity to
 * start, and any other kind shows an AlertData as an alert. LoginStateLauncher collects authFlow
 * with kind 0, and LoginNavigationLauncher collects walletFlow with kind 1.
 */
package app.login.ui

import android.content.Intent
import alert.AlertData
import app.navigation.NavigationEvent
import app.navigation.Home
import app.navigation.OtpVerification
import app.navigation.RetrieveWallets
import app.navigation.SmsAuth
import app.navigation.WelsaRio
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.authentication.register.OtpVerificationActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.RetrieveWalletListActivity
import com.prinovik.welsario.WelsaRioActivity
import kotlinx.coroutines.flow.FlowCollector

class LoginNavigationHandler(
    private val activity: GLoginActivity,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val host = activity
        when (kind) {
            0 -> { // navigation event
                val action = value as NavigationEvent?
                when (action) {
                    Home -> {
                        host.startActivity(Intent(host, GFHomeActivity::class.java).apply {
                            // If a home instance is already in the task, CLEAR_TOP removes the
                            // activities above it instead of stacking a second one; the login
                            // screen is not finished in this branch.
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        })
                    }
                    SmsAuth -> {
                        host.startActivity(Intent(host, SmsAuthActivity::class.java))
                        // SmsAuth and WelsaRio finish the login screen, so back does not
                        // return to it. The other targets keep it on the stack.
                        host.finish()
                    }
                    OtpVerification -> {
                        host.startActivity(Intent(host, OtpVerificationActivity::class.java).apply {
                            // OtpVerification and WelsaRio both pass create_type "1" to the screen
                            // they start.
                            putExtra("create_type", "1")
                        })
                    }
                    RetrieveWallets -> {
                        host.startActivity(Intent(host, RetrieveWalletListActivity::class.java))
                    }
                    WelsaRio -> {
                        host.startActivity(Intent(host, WelsaRioActivity::class.java).apply {
                            putExtra("create_type", "1")
                        })
                        host.finish()
                    }
                    else -> {}
                }
            }
            else -> { // alert
                // Any value that is not an AlertData, including null, makes this cast throw.
                val alert = value as AlertData
                host.showAlert(alert.title, alert.message, false)
            }
        }
    }
}
