package tasks

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of the OTP screen's progress holder (id otp_progress_holder in
 * activity_otp_verification): a plain LinearLayout with no views of its own that the code uses.
 */
class ProgressHolderBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): ProgressHolderBinding = ProgressHolderBinding(rootView as LinearLayout)
    }
}
