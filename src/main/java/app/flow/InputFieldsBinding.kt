/*
 * Gives typed access to the input_fields layout: a LinearLayout root with an EditText, an inner
 * LinearLayout and a TextView. The inflate overloads build the tree and call bind. bind finds each
 * view by id and throws NullPointerException naming the first one missing, so a built binding
 * holds no nulls.
 */
package app.flow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.R

/** View binding of layout input_fields: an input with a read-only value row under it. */
class InputFieldsBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val input: EditText,
    @JvmField val container: LinearLayout,
    @JvmField val valueText: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): InputFieldsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): InputFieldsBinding {
            // Inflated without attaching so that the inflated root, not the parent, is returned
            // and bound.
            val root = inflater.inflate(R.layout.input_fields, parent, false)
            // With a null parent, attachToParent true has no effect and the view is returned
            // detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): InputFieldsBinding {
            // findViewById also matches the root itself and returns the first match in the tree.
            val input = rootView.findViewById<EditText>(R.id.input)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.input))
            val container = rootView.findViewById<LinearLayout>(R.id.container)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.container))
            val valueText = rootView.findViewById<TextView>(R.id.value_text)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.value_text))
            // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
            return InputFieldsBinding(rootView as LinearLayout, input, container, valueText)
        }
    }
}
