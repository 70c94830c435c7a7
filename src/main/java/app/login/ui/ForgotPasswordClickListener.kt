package app.login.ui

import android.view.View
import com.prinovik.authentication.login.GForgotPasswordActivity

/**
 * The buttons of GForgotPasswordActivity: mode 0 submits (the view model's submit flag, which
 * ForgotPasswordHandler kind 0 validates), 1 goes back, any other mode closes the screen.
 */
class ForgotPasswordClickListener(
    private val activity: GForgotPasswordActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.viewModel.smsVerifiedLiveData.value = true
            1 -> activity.onBackPressed()
            else -> activity.finish()
        }
    }
}
