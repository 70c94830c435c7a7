/*
 * Shows the biometric prompt when a collected flag is true, and false does nothing; the prompt's
 * result goes to LoginResultHandler's biometric branch.
 */
package app.login.ui

import app.biometric.BiometricPromptHelper
import com.prinovik.authentication.login.GLoginActivity

class BiometricPromptCollector(private val activity: GLoginActivity) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        if (value) {
            BiometricPromptHelper.show(activity, LoginResultHandler(activity, 2), null)
        }
    }
}
