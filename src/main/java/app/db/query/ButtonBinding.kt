/*
 * Binds layout button. inflate builds the tree from it, and bind finds a LinearLayout, an
 * ImageView and a TextView under a FrameLayout root. bind throws a NullPointerException with the
 * resource name of the first id not found.
 */
package app.db.query

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.R

/** View binding of layout button: a clickable container holding an icon above a label. */
class ButtonBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val container: LinearLayout,
    @JvmField val icon: ImageView,
    @JvmField val label: TextView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ButtonBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ButtonBinding {
            val root = inflater.inflate(R.layout.button, parent, false)
            // A null parent with attachToParent true does not throw here: the ?. call skips
            // addView and leaves the view unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ButtonBinding {
            // View.findViewById checks the view itself before its descendants, so an id on the
            // root counts as found here, unlike with ViewBindings.findChildViewById.
            val container = rootView.findViewById<LinearLayout>(R.id.container)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.container))
            val icon = rootView.findViewById<ImageView>(R.id.icon)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.icon))
            val label = rootView.findViewById<TextView>(R.id.label)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.label))
            // Lookups run container, icon, then label. The root must be a FrameLayout, or this
            // cast throws a ClassCastException.
            return ButtonBinding(rootView as FrameLayout, container, icon, label)
        }
    }
}
