/*
 * Feeds every eventStateFlow value into BiometricPromptCollector, so each true opens the biometric
 * prompt.
 */
package app.login.ui

import com.prinovik.authentication.login.GLoginActivity
import kotlinx.coroutines.flow.collectLatest

class BiometricFlagCollector(private val activity: GLoginActivity) {
    suspend fun launch() {
        activity.viewModel.eventStateFlow.collectLatest(BiometricPromptCollector(activity))
    }
}
