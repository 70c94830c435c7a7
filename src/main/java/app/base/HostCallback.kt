/*
 * Handles one untyped argument for the host in one of three ways picked by kind. Kind 0 shows or
 * dismisses progress. Kind 1 shows an error alert. Any other kind, when given true, refreshes auth
 * for a stored email or starts a guest session.
 */
package app.base

import app.util2.AppUtils2
import com.prinovik.R

class HostCallback(
    private val host: BaseActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val show = arg as Boolean? ?: return
                if (show) host.showProgressDialog() else host.dismissProgress(false)
            }
            1 -> {
                val message = arg as String? ?: return
                val title = host.getString(R.string.error_title)
                host.showAlert(title, message, false)
            }
            else -> {
                // Unlike kinds 0 and 1, a null argument throws here instead of returning.
                val refresh = arg as Boolean
                if (refresh) {
                    val email = AppUtils2.getZentalioString(host, "email")
                    if (email != "No_Data_Assigned") {
                        host.authViewModel.refreshAuth()
                    } else {
                        host.authViewModel.startGuestSession()
                    }
                }
            }
        }
    }
}
