/*
 * Picks the button's action by the mode given at construction. The login mode checks the network
 * and then the stored biometric credentials before it shows the prompt. The prompt's result goes
 * to BiometricAuthLambda, launched on the view model's scope with BiometricLoginErrorHandler as
 * its exception handler. The remaining mode shows a confirmation dialog whose positive button goes
 * to ActionClickListener kind 2.
 */
package app.login.ui

import android.app.AlertDialog
import android.view.View
import androidx.lifecycle.viewModelScope
import app.auth.BiometricAuthLambda
import app.auth.BiometricLoginErrorHandler
import app.biometric.BiometricPromptHelper
import app.biometric.BiometricResult
import app.purchase.ActionClickListener
import app.util2.AppUtils2
import com.prinovik.authentication.login.GBiometricLoginActivity
import com.zentalio.bellevile.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The buttons of GBiometricLoginActivity: mode 0 is back, 1 logs in with the biometric prompt,
 * any other mode asks whether to continue as a guest.
 */
class ButtonClickListener(
    private val activity: GBiometricLoginActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val host = activity
        when (mode) {
            0 -> host.onBackPressed()
            1 -> {
                // The network is checked first, so an offline device gets the no-internet alert
                // and never reaches the credential lookup or the prompt.
                if (!AppUtils2.isNetworkAvailable(host)) {
                    host.showAlert(host.getString(R.string.ERROR_MESSAGE), host.getString(R.string.no_internet), false)
                    return
                }
                // The stored password was encrypted when biometric login was turned on; the
                // prompt unlocks a cipher for its initialization vector.
                val credentials = host.viewModel.loadBiometricCredentials()
                // Null means nothing is stored for biometric login, so the user gets the
                // not-set-up alert and no prompt opens.
                if (credentials == null) {
                    host.showAlert(host.getString(R.string.ERROR_MESSAGE), host.getString(R.string.biometric_not_set_up), false)
                    return
                }
                // The lambda runs with the prompt's result and launches on the view model's scope,
                // so the sign-in work is tied to the view model rather than to this click.
                BiometricPromptHelper.show(host, { result ->
                    val viewModel = host.viewModel
                    viewModel.viewModelScope.launch(
                        BiometricLoginErrorHandler(CoroutineExceptionHandler.Key),
                        block = { BiometricAuthLambda(result as BiometricResult, viewModel)(this) }
                    )
                }, credentials.initializationVector)
            }
            else -> {
                // Only the positive button leads on; the negative button just dismisses the
                // dialog.
                AlertDialog.Builder(host)
                    .setTitle(host.resources.getString(2131886894))
                    .setMessage(host.resources.getString(2131886895))
                    .setPositiveButton(host.resources.getString(2131886300), ActionClickListener(host, 2))
                    .setNegativeButton(host.resources.getString(2131886230)) { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
            }
        }
    }
}
