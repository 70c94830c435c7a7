/*
 * Collects errorEventFlow into ActivationChoiceListener; repeatOnLifecycle cancels collection
 * below CREATED and restarts it each time CREATED is reached again.
 */
package app.login.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.prinovik.authentication.login.GBiometricLoginActivity

class BiometricResultLauncher(private val activity: GBiometricLoginActivity) {
    suspend fun launch() {
        activity.repeatOnLifecycle(Lifecycle.State.CREATED) {
            activity.viewModel.errorEventFlow.collect(ActivationChoiceListener(activity, 1))
        }
    }
}
