/*
 * Handles forgot-password screen events, and the constructor's kind fixes which branch every
 * invoke runs. Kind 0 is a submit flag that checks connectivity and then e-mail syntax before
 * asking the view model to refresh the account. Kind 1 starts the status fetch for the entered
 * address, kind 2 shows the sent confirmation and kind 3 toggles the progress dialog. Any higher
 * kind shows a String as an error.
 */
package app.login.ui

import android.text.TextUtils
import android.util.Patterns
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import app.auth.FetchStatusCoroutine
import app.auth.FetchStatusErrorHandler
import app.util2.AppUtils2.isNetworkAvailable
import com.prinovik.authentication.login.GForgotPasswordActivity
import com.prinovik.base.model.FirstAuthResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ForgotPasswordHandler(
    private val activity: GForgotPasswordActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val host = activity
        when (kind) {
            0 -> { // submit request: the entered e-mail is validated first
                // A null flag is ignored, false does nothing, and a non-null value that is not a
                // Boolean throws ClassCastException.
                val enable = value as Boolean? ?: return
                if (enable) {
                    // Connectivity is checked first, so offline users get the network alert even
                    // when the field is empty.
                    if (isNetworkAvailable(host)) {
                        val emailAddr = (host.binding.emailEdit as EditText).text.toString()
                        val isValidEmail = !TextUtils.isEmpty(emailAddr) && Patterns.EMAIL_ADDRESS.matcher(emailAddr).matches()
                        if (isValidEmail) {
                            host.viewModel.refreshAccount()
                        } else {
                            host.showAlert(host.resources.getString(2131886364), host.resources.getString(2131886349), false)
                        }
                    } else {
                        host.showAlert(host.resources.getString(2131886410), host.resources.getString(2131886292), false)
                    }
                }
            }
            1 -> { // first auth response
                val account = value as FirstAuthResponse?
                if (isNetworkAvailable(host)) {
                    val viewModel = host.viewModel
                    val email = (host.binding.emailEdit as EditText).text.toString()
                    // Loading is switched on and the address is read before the launch, so both
                    // reflect the moment the response arrives.
                    viewModel.loadingLiveData.value = true
                    // Uncaught exceptions from the fetch go to FetchStatusErrorHandler instead of
                    // the scope's default handling.
                    viewModel.viewModelScope.launch(
                        FetchStatusErrorHandler(CoroutineExceptionHandler.Key),
                        block = { FetchStatusCoroutine(viewModel, email)() }
                    )
                } else {
                    host.showAlert(host.resources.getString(2131886410), host.resources.getString(2131886292), false)
                }
            }
            2 -> { // error event
                // The value is the reset request's answer; any answer means the e-mail was sent.
                val title = host.getString(2131886813)
                val message = host.getString(2131886350)
                // Unlike every other alert in this handler, this one passes true as its third
                // argument.
                host.showAlert(title, message, true)
            }
            3 -> { // loading state
                val loading = value as Boolean? ?: return
                if (loading) {
                    host.showProgressDialog()
                } else {
                    host.dismissProgress(false)
                }
            }
            else -> { // error message
                val error = value as String? ?: return
                host.showAlert(host.getString(2131886364), error, false)
            }
        }
    }
}
