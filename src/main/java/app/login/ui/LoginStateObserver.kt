/*
 * Routes observed values by the kind given at construction: a loading flag shows or hides the
 * progress dialog, and an error string is shown as an alert.
 */
package app.login.ui

import com.prinovik.authentication.login.GBiometricLoginActivity

/** GBiometricLoginActivity's observers: kind 0 takes the loading flag, any other kind an error message. */
class LoginStateObserver(
    private val activity: GBiometricLoginActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val host = activity
        when (kind) {
            0 -> {
                // A null value is ignored, so the progress dialog keeps its current state.
                val loading = value as Boolean? ?: return
                if (loading) host.showProgressDialog() else host.dismissProgress(false)
            }
            else -> {
                val error = value as String? ?: return
                host.showAlert(host.getString(2131886470), error, false)
            }
        }
    }
}
