/*
 * Connects the home_content layout to its fragment container and to its title bar, whose own
 * binding is built by HomeToolbarBinding.bind. HomeBinding calls bind with its container_universal
 * view, so that view must be the LinearLayout that this binding's root is cast to.
 */
package app.wallet3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of layout home_content (title bar and the fragment container). */
class HomeContentBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val containerUniversal: LinearLayout,
    @JvmField val fragmentContent: FrameLayout,
    @JvmField val toolbarContainer: HomeToolbarBinding,
) : ViewBinding {

    /** Other name of [toolbarContainer]. */
    @JvmField
    val header: HomeToolbarBinding = toolbarContainer

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HomeContentBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeContentBinding {
            val root = inflater.inflate(R.layout.home_content, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): HomeContentBinding {
            // containerUniversal is the root itself, so rootView and containerUniversal are one
            // view.
            val containerUniversal = rootView as LinearLayout
            var id = R.id.fragment_content
            val fragmentContent = ViewBindings.findChildViewById<FrameLayout>(rootView, id)
            if (fragmentContent != null) {
                id = R.id.toolbar_container
                // Looked up as a plain View and bound by HomeToolbarBinding. That binding throws
                // on its own missing children before this binding is built.
                val toolbarContainer = ViewBindings.findChildViewById<View>(rootView, id)
                if (toolbarContainer != null) {
                    return HomeContentBinding(
                        rootView, containerUniversal, fragmentContent, HomeToolbarBinding.bind(toolbarContainer)
                    )
                }
            }
            // id names whichever lookup failed first: fragment_content or toolbar_container.
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
