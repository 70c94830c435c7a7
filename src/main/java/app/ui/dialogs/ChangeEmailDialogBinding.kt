package app.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import app.R

/** View binding of layout change_email_dialog: password and new email inputs, submit and cancel. */
class ChangeEmailDialogBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val passwordInput: EditText,
    @JvmField val emailInput: EditText,
    @JvmField val button: Button,
    @JvmField val cancelButton: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChangeEmailDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChangeEmailDialogBinding {
            val root = inflater.inflate(R.layout.change_email_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ChangeEmailDialogBinding {
            val passwordInput = rootView.findViewById<EditText>(R.id.password_input)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.password_input))
            val emailInput = rootView.findViewById<EditText>(R.id.email_input)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.email_input))
            val button = rootView.findViewById<Button>(R.id.button)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.button))
            val cancelButton = rootView.findViewById<Button>(R.id.cancel_button)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.cancel_button))
            return ChangeEmailDialogBinding(rootView as LinearLayout, passwordInput, emailInput, button, cancelButton)
        }
    }
}
