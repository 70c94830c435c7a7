/*
 * Handles taps on the OTP verification screen: when action is 0 the tap acts as a back press, and
 * any other action asks for a fresh code. The resend path first checks connectivity through the
 * activity and turns on the view model's progress flag. It then launches resendOtp in the view
 * model's scope and, without waiting for the result, restarts the countdown timer, shows the timer
 * label and recolours the resend text.
 */
package authentication.register.handlers

import android.os.Build
import android.view.View
import androidx.lifecycle.viewModelScope
import com.prinovik.R
import com.prinovik.authentication.register.OtpVerificationActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Click listener for OtpVerificationActivity: back navigation ([action] 0) and resending the code.
 */
class OtpResendClickListener(
    private val activity: OtpVerificationActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                if (activity.ensureConnected()) {
                    val viewModel = activity.viewModel
                    viewModel.showProgress.value = true
                    // The empty handler receives any exception thrown by resendOtp and discards
                    // it, so a failed request is not rethrown from this launch.
                    viewModel.viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                        viewModel.resendOtp()
                    }
                    activity.binding.tvResend.isEnabled = true
                    activity.countDownTimer?.start()
                    activity.binding.tvTimer.visibility = View.VISIBLE
                    // getColor with a theme argument exists only from API 23 (M); older releases
                    // use the overload without a theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.binding.tvResend.setTextColor(
                            activity.resources.getColor(R.color.yellow_hold_bg, activity.theme)
                        )
                    } else {
                        activity.binding.tvResend.setTextColor(
                            activity.resources.getColor(R.color.yellow_hold_bg)
                        )
                    }
                }
            }
        }
    }
}
