/*
 * Binds two TextViews, found by ids header_back and header_title, under a LinearLayout root. bind
 * is the only way in, since there is no inflate, so callers pass a tree already inflated
 * elsewhere. Each lookup throws a NullPointerException naming its id when nothing is found.
 */
package app.db.query

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of the header bar (layout header_bar): back button and title, as the code verification screen uses it. */
class ActionBarBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val backButton: TextView,
    @JvmField val title: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): ActionBarBinding {
            // The Elvis throw runs only on a null lookup. backButton is checked before title, so a
            // tree missing both reports header_back.
            val backButton = ViewBindings.findChildViewById<TextView>(rootView, R.id.header_back)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.header_back))
            val title = ViewBindings.findChildViewById<TextView>(rootView, R.id.header_title)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.header_title))
            // A root other than a LinearLayout fails this cast with a ClassCastException.
            return ActionBarBinding(rootView as LinearLayout, backButton, title)
        }
    }
}
