/*
 * Handles results for a ZentalioFragment, with kind choosing how the value is read: 0 reads a
 * BaseResponse from the email-change request, 1 a FirstAuthResponse, 2 a Boolean loading flag, and
 * any other kind a String error message. Each branch casts the value itself, so a value of another
 * type throws ClassCastException.
 */
package app.zentalio.handlers

import android.app.AlertDialog
import android.widget.EditText
import app.base.BaseActivity
import com.prinovik.R
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.FirstAuthResponse
import app.text.StringUtils
import app.util2.AppUtils2
import app.purchase.ActionClickListener
import app.purchase.DialogDismissListener

class ResponseCallback(
    val owner: ZentalioFragment,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val fragment = owner
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    // A null message shows nothing; otherwise an error dialog with an OK button
                    // shows the text.
                    val message = value as String?
                    if (message != null) {
                        AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.error_title)
                            .setPositiveButton(R.string.ok, DialogDismissListener(5))
                            .setMessage(message).show()
                    }
                    return
                }
                if (value as Boolean) {
                    (fragment.activity as BaseActivity).showProgressDialog()
                } else {
                    (fragment.activity as BaseActivity).dismissProgress(false)
                }
                return
            }
            val response = value as FirstAuthResponse?
            if (!fragment.viewModel().firstAuthDone) {
                fragment.viewModel().firstAuthDone = true
            }
            return
        }
        val response = value as BaseResponse?
        if (response == null) return
        // On SUCCESS, the typed email is saved as the stored email and the session is refreshed
        // while the binding is still reachable. The fragment removal is then committed, and the
        // success dialog cannot be cancelled, so it closes only through its OK button. Any other
        // status shows the response message, or an empty message if that is null.
        if (StringUtils.equal(response.status, "SUCCESS", true)) {
            val context = fragment.requireContext()
            val binding = fragment.binding!!
            AppUtils2.putPrefString(context, "email", (binding.emailInput as EditText).text.toString())
            (fragment.activity as BaseActivity).authViewModel.refreshSession()

            val supportFragmentManager = fragment.requireActivity().supportFragmentManager
            supportFragmentManager.beginTransaction().remove(fragment).commit()
            AlertDialog.Builder(fragment.activity)
                .setTitle(fragment.getString(R.string.suc_dialog))
                .setMessage(fragment.resources.getString(R.string.message_email_change))
                .setPositiveButton(fragment.resources.getString(R.string.ok), ActionClickListener(fragment, 5))
                .setCancelable(false)
                .show()
        } else {
            (fragment.activity as BaseActivity).showAlert("Error", response.message ?: "", false)
        }
    }
}
