/*
 * Maps each navigation event from the view model to the activity to start, for as long as the
 * invoking coroutine keeps collecting. Home, SMS authentication, wallet setup and a biometric
 * lockout start their screen and finish this one. Code verification and the wallet list are
 * started on top of this screen, so back returns here.
 */
package app.login.ui

import android.content.Intent
import app.navigation.Home
import app.navigation.OtpVerification
import app.navigation.RetrieveWallets
import app.navigation.SmsAuth
import app.navigation.WelsaRio
import com.prinovik.authentication.login.GBiometricLoginActivity
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.authentication.register.OtpVerificationActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.RetrieveWalletListActivity
import com.prinovik.welsario.WelsaRioActivity
import kotlinx.coroutines.CoroutineScope
import navigation.BiometricLockedOut
import navigation.LoginCompleted

/**
 * Follows LoginViewModel's navigation events on GBiometricLoginActivity, as LoginNavigationHandler
 * does on GLoginActivity. A lockout leads to the password login.
 */
class LoginStateCollector(private val activity: GBiometricLoginActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val host = activity
        // collect suspends while the flow is open and returns only when the flow completes or the
        // coroutine is cancelled.
        host.viewModel.navigationEventFlow.collect { event ->
            when (event) {
                Home, LoginCompleted -> {
                    // CLEAR_TOP removes the activities above an existing home instance in the task
                    // instead of stacking a second one.
                    host.startActivity(Intent(host, GFHomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    host.finish()
                }
                SmsAuth -> {
                    host.startActivity(Intent(host, SmsAuthActivity::class.java))
                    host.finish()
                }
                // This screen is not finished, so it stays under the verification screen.
                OtpVerification -> host.startActivity(Intent(host, OtpVerificationActivity::class.java).putExtra("create_type", "1"))
                RetrieveWallets -> host.startActivity(Intent(host, RetrieveWalletListActivity::class.java))
                WelsaRio -> {
                    host.startActivity(Intent(host, WelsaRioActivity::class.java).putExtra("create_type", "1"))
                    host.finish()
                }
                // A lockout is sent to the password login without a SELECT_MENU extra.
                BiometricLockedOut -> {
                    host.startActivity(Intent(host, GLoginActivity::class.java))
                    host.finish()
                }
                else -> {}
            }
        }
    }
}
