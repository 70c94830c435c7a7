package bindings

import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.db.query.ActionBarBinding
import app.flow.InputFieldsBinding

/**
 * View binding of the code verification screen (layout activity_otp_verification), built by
 * OtpVerificationActivity from the views it looks up. resendButton/tvResend and timerText/tvTimer
 * are the resend and countdown texts under the names the timer and resend handler use.
 */
class OtpBinding(
    private val rootView: RelativeLayout,
    @JvmField val emailInput: InputFieldsBinding,
    @JvmField val phoneInput: InputFieldsBinding,
    @JvmField val submitButton: Button,
    @JvmField val messageText: TextView,
    @JvmField val resendText: TextView,
    @JvmField val extraText: TextView,
    @JvmField val actionBar: ActionBarBinding
) : ViewBinding {
    val resendButton: TextView get() = resendText
    val timerText: TextView get() = extraText
    val tvResend: TextView get() = resendText
    val phoneInputs: InputFieldsBinding get() = phoneInput
    val emailInputs: InputFieldsBinding get() = emailInput
    val tvTimer: TextView get() = extraText

    override fun getRoot(): RelativeLayout = rootView
}
