/*
 * Binds a header bar of title and action text views that is already in a view tree. bind looks
 * both up under the LinearLayout root, the title first, and throws a NullPointerException naming
 * the first ID it cannot find.
 */
package headers

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of the header bar (layout header_bar): title and action, as the wallet screens use it. */
class ListHeaderBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val actionText: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): ListHeaderBinding {
            val titleText = ViewBindings.findChildViewById<TextView>(rootView, R.id.header_title)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.header_title))
            val actionText = ViewBindings.findChildViewById<TextView>(rootView, R.id.header_action)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.header_action))
            return ListHeaderBinding(rootView as LinearLayout, titleText, actionText)
        }
    }
}
