/*
 * Handles events for PasswordChangeFragment, with the mode choosing the branch: 0 sets the view
 * model's authReceived flag, 1 shows an error dialog, 2 acts on the change response, and any other
 * mode shows or hides the host's progress dialog. It reads the fragment's view model, binding and
 * host activity, so it must run while the fragment's view exists.
 */
package app.ui.settings

import android.app.AlertDialog
import app.R
import app.base.BaseActivity
import app.util2.AppUtils2
import com.prinovik.base.model.BaseResponse

class ResponseHandler(private val fragment: PasswordChangeFragment, private val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(event: Any?) {
        when (mode) {
            // Session response: flag it on the view model once
            0 -> {
                val viewModel = fragment.viewModel
                // Repeated session events leave the flag set and change nothing further.
                if (!viewModel.authReceived) {
                    viewModel.authReceived = true
                }
            }
            // Error message
            1 -> {
                // A null message is ignored.
                val message = event as String?
                if (message != null) {
                    fragment.showErrorDialog(message)
                }
            }
            // Result of the change request
            2 -> {
                val response = event as BaseResponse?
                if (response != null) {
                    // The comparison ignores case, so "success" counts as well; a null status
                    // fails it and goes to the alert branch.
                    if (response.status.equals("SUCCESS", ignoreCase = true)) {
                        // Reads the field through binding while the view still exists, storing the
                        // text under the key "password".
                        AppUtils2.saveZentalioString(fragment.requireContext(), "password", fragment.binding.passwordField.getText().toString())
                        (fragment.activity as BaseActivity).authViewModel.clearSession()
                        val message = fragment.resources.getString(R.string.password_changed)
                        // commit() schedules the removal, so the fragment is still attached while
                        // the dialog below is built from its resources.
                        fragment.requireActivity().supportFragmentManager.beginTransaction().remove(fragment)
                            .commit()

                        // Not cancelable, so the user must press OK, which only closes it.
                        AlertDialog.Builder(fragment.activity)
                            .setTitle(fragment.resources.getString(R.string.title_password_changed))
                            .setMessage(message)
                            .setPositiveButton(fragment.resources.getString(R.string.ok)) { _, _ ->
                            }
                            .setCancelable(false)
                            .show()

                    } else {
                        (fragment.activity as BaseActivity).showAlert(fragment.resources.getString(R.string.title_error), response.message ?: "", false);
                    }
                }
            }
            // Loading state
            else -> {
                // A null event throws at the !! check.
                val isLoading = event as Boolean?
                if (isLoading!!) (fragment.activity as BaseActivity).showProgressDialog() else (fragment.activity as BaseActivity).dismissProgress(false)
            }
        }
    }

}
