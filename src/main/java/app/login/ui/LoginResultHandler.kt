/*
 * Handles login-screen results chosen by the constructor's kind. Kind 0 is the loading state and
 * toggles the progress dialog, and kind 1 turns an error text into an alert. Any kind from 2 up
 * treats the value as a BiometricResult, and BiometricPromptCollector builds this handler with
 * kind 2.
 */
package app.login.ui

import androidx.lifecycle.viewModelScope
import app.auth.BiometricLoginErrorHandler
import app.auth.HandleBiometricResult
import app.biometric.BiometricResult
import com.prinovik.authentication.login.GLoginActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class LoginResultHandler(
    private val activity: GLoginActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val host = activity
        when (kind) {
            0 -> { // loading state
                // Null values are skipped in both the loading and the error branches.
                val loading = value as Boolean? ?: return
                if (loading) host.showProgressDialog() else host.dismissProgress(false)
            }
            1 -> { // error message
                val error = value as String? ?: return
                host.showAlert(host.getString(2131886470), error, false)
            }
            else -> { // biometric result
                val result = value as BiometricResult
                val viewModel = host.viewModel
                // HandleBiometricResult is the coroutine body, and its uncaught exceptions go to
                // BiometricLoginErrorHandler.
                viewModel.viewModelScope.launch(
                    BiometricLoginErrorHandler(CoroutineExceptionHandler.Key),
                    block = HandleBiometricResult(result, viewModel)
                )
            }
        }
    }
}
