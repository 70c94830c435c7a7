package authentication.register.handlers

import android.view.View
import com.prinovik.authentication.register.GRegisterActivity

/**
 * Click listener for GRegisterActivity; [action] selects which button is handled.
 */
class RegisterClickListener(
    private val activity: GRegisterActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // 0 behaves like back, 1 sets the view model's submit flag (emailVerifiedLiveData) to true, and any other value
        // finishes the activity.
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                activity.viewModel.emailVerifiedLiveData.value = true
            }
            else -> {
                activity.finish()
            }
        }
    }
}
