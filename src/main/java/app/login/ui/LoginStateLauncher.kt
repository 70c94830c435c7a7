/*
 * Collects authFlow into LoginNavigationHandler's navigation branch, restarting collection each
 * time the activity reaches CREATED and cancelling it below that state.
 */
package app.login.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.prinovik.authentication.login.GLoginActivity

class LoginStateLauncher(private val activity: GLoginActivity) {
    suspend fun launch() {
        activity.repeatOnLifecycle(Lifecycle.State.CREATED) {
            activity.viewModel.authFlow.collect(LoginNavigationHandler(activity, 0))
        }
    }
}
