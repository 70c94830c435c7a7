/*
 * Runs the resend countdown for two screens, and the constructor used decides which one,
 * remembered in mode. For the SMS auth screen it ticks every 5 s over 50 s and notifies the view
 * model on each tick. When that countdown ends, it resets the user session and shows an error
 * dialog. For the OTP screen it ticks every second over 60 s and writes the time left as m:ss into
 * the timer text. When that countdown ends, it re-enables the resend button and gives it the
 * accent colour.
 */
package app.auth2

import android.app.AlertDialog
import android.os.Build
import android.os.CountDownTimer
import android.widget.TextView
import app.base.BaseActivity
import app.purchase.ActionClickListener
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.authentication.register.OtpVerificationActivity

class ResendCountdownTimer : CountDownTimer {
    private val activity: BaseActivity
    /**
     * 0 means the SmsAuthActivity constructor ran and 1 means the OtpVerificationActivity one;
     * onTick and onFinish cast activity back by this value, and any value other than 0 takes the
     * OTP branch.
     */
    private val mode: Int

    constructor(activity: SmsAuthActivity) : super(50000L, 5000L) {
        mode = 0
        this.activity = activity
    }

    constructor(activity: OtpVerificationActivity) : super(60000L, 1000L) {
        mode = 1
        this.activity = activity
    }

    override fun onFinish() {
        when (mode) {
            0 -> {
                val smsAuthActivity = activity as SmsAuthActivity
                AppUtils2.resetUserSession(smsAuthActivity)
                AlertDialog.Builder(smsAuthActivity)
                    .setTitle(smsAuthActivity.resources.getString(R.string.title_app_error))
                    .setMessage(smsAuthActivity.resources.getString(R.string.error_resend_timeout))
                    .setNegativeButton(R.string.str_ok, ActionClickListener(smsAuthActivity, 4))
                    .show()
            }
            else -> {
                val otpVerificationActivity = activity as OtpVerificationActivity
                (otpVerificationActivity.binding.resendButton as TextView).isEnabled = true
                (otpVerificationActivity.binding.timerText as TextView).visibility = 8
                // getColor with a theme argument needs API 23, so older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    (otpVerificationActivity.binding.resendButton as TextView).setTextColor(
                        otpVerificationActivity.resources.getColor(R.color.colorAccent, otpVerificationActivity.theme)
                    )
                } else {
                    (otpVerificationActivity.binding.resendButton as TextView).setTextColor(
                        otpVerificationActivity.resources.getColor(R.color.colorAccent)
                    )
                }
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        when (mode) {
            0 -> {
                (activity as SmsAuthActivity).getViewModel().onResendTimeout()
            }
            else -> {
                val binding = (activity as OtpVerificationActivity).binding
                // Seconds are truncated toward zero: 59500 ms gives 59, shown as "0:59", and 5000
                // ms gives 5, which takes the ":0" branch and shows "0:05".
                val totalSeconds = (millisUntilFinished / 1000).toInt()
                val seconds = totalSeconds % 60
                val minutes = totalSeconds / 60
                val text = if (seconds < 10) {
                    StringBuilder().apply {
                        append(minutes)
                        append(":0")
                        append(seconds)
                    }.toString()
                } else {
                    StringBuilder().apply {
                        append(minutes)
                        append(":")
                        append(seconds)
                    }.toString()
                }
                (binding.timerText as TextView).text = text
            }
        }
    }
}
