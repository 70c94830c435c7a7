/*
 * Routes observed OTP-verification results back to the activity, with action choosing how the
 * untyped value is read. Action 0 takes a login response that either leads on or raises an alert,
 * 1 the progress flag, 2 a response whose message is toasted, and 3 an error text. Any other
 * action takes a login response that triggers an account update. Each branch casts o to the type
 * it expects, so pairing an action with a differently typed value makes the cast throw.
 */
package authentication.register.handlers

import com.prinovik.R
import com.prinovik.authentication.register.OtpVerificationActivity
import com.prinovik.base.model.BaseResponse
import model.LoginResponse
import app.util2.AppUtils2

/**
 * Observer callbacks of OtpVerificationActivity; [action] selects which result is handled.
 */
class OtpResultHandler(
    private val activity: OtpVerificationActivity,
    private val action: Int,
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (action) {
            0 -> {
                val loginResponse = o as LoginResponse
                if (loginResponse.success)
                {
                    activity.navigateToNextScreen()
                } else {
                    val title = activity.getString(R.string.error_title)
                    activity.showAlert(
                        title,
                        loginResponse.message,
                        false
                    )
                }
            }
            1 -> {
                // A nullable cast lets null through; only true and false change the dialog.
                val showLoader = o as Boolean?
                when (showLoader) {
                    true -> {
                        activity.showProgressDialog()
                    }
                    false -> {
                        activity.dismissProgress(false)
                    }
                    else -> {
                        //ignore null values
                    }
                }
            }
            2 -> {
                val toastMessage = o as BaseResponse
                AppUtils2.showToast(activity, toastMessage.message)
                // A successful verification goes on to the next screen.
                if (toastMessage.success) activity.navigateToNextScreen()
            }
            3 -> {
                val errorMessage = o as String
                val title = activity.getString(R.string.error_title)
                activity.showErrorDialog(title, errorMessage)
            }
            // Updates the account once the verification succeeded
            else -> {
                val loginResponse = o as LoginResponse
                // Unlike action 0, which reads success, this branch checks the status string and
                // needs an exact match with SUCCESS.
                if (loginResponse.status == "SUCCESS")
                {
                    val email = loginResponse.result.emailaddress
                    if (email != null)
                    {
                        val userId = AppUtils2.getZentalioString(activity, "user_id")
                        // The update runs only when the activity holds updateData; if it is null,
                        // nothing is sent even after a successful status.
                        activity.updateData?.also {
                            activity.viewModelLogin.updateUserAccount(
                                it,
                                email,
                                userId,
                            )
                        }
                    }
                }
            }
        }
    }
}
