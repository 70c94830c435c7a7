/*
 * Handles dialog button presses by type, and obj must be the class that type casts to. Type 0
 * signs the user out when flag is set; every other type dismisses the dialog and, when flag is
 * set, finishes the owning activity.
 */
package app.settings

import android.content.DialogInterface
import app.util2.AppUtils2
import welsario.ui.WelsaRioFragment
import app.base.BaseActivity

class DialogButtonListener(private val type: Int, private val obj: Any, private val flag: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                if (flag) {
                    // Type 0 never calls dismiss itself, and obj must be a SavedAddressesFragment
                    // or the cast throws.
                    val viewModel = (obj as SavedAddressesFragment).viewModel
                    AppUtils2.isSignedOut = true
                    AppUtils2.clearUserData(viewModel.context)
                    viewModel.logout()
                }
            }
            1 -> {
                dialog.dismiss()
                if (flag) {
                    (obj as BaseActivity).finish()
                }
            }
            else -> {
                dialog.dismiss()
                if (flag) {
                    (obj as WelsaRioFragment).requireActivity().finish()
                }
            }
        }
    }
}
