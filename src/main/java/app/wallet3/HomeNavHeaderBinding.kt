/*
 * Connects the home_nav_header layout, the drawer header HomeBinding finds by nav_header, to a
 * name text, an email text and the menu RecyclerView. bind checks the three in that order and
 * throws on the first absent one. inflate adds the view to a parent only when attachToParent is
 * true and a parent is given.
 */
package app.wallet3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of layout home_nav_header (the drawer: user name, email and the menu list). */
class HomeNavHeaderBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val nameView: TextView,
    @JvmField val emailView: TextView,
    @JvmField val listView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HomeNavHeaderBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeNavHeaderBinding {
            // Passing false keeps the inflated root as the return value for bind. Here the parent
            // is used only for layout parameters.
            val root = inflater.inflate(R.layout.home_nav_header, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): HomeNavHeaderBinding {
            var id = R.id.name_view
            val nameView = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (nameView != null) {
                id = R.id.email_view
                val emailView = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (emailView != null) {
                    id = R.id.list_view
                    val listView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                    if (listView != null) {
                        // The root cast requires home_nav_header to have a LinearLayout at its
                        // top.
                        return HomeNavHeaderBinding(rootView as LinearLayout, nameView, emailView, listView)
                    }
                }
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
