/*
 * Inflates or wraps the fragment_route_favorites layout and keeps its four child views as fields,
 * so RouteFavoritesFragment reaches them without repeated lookups. Both inflate overloads end in
 * bind, which looks each view up by id once and builds the binding, so a layout missing any of
 * them fails at bind time rather than later on use.
 */
package app.routes.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.prinovik.R

/** View binding of layout fragment_route_favorites: a route's name, favourite icon and patterns. */
class FragmentRouteFavoritesBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val routeName: TextView,
    @JvmField val favoriteIcon: ImageView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val routePatterns: RecyclerView,
) : ViewBinding {

    /**
     * The inflated LinearLayout, which RouteFavoritesFragment returns from onCreateView.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentRouteFavoritesBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRouteFavoritesBinding {
            // Inflates with attachToRoot false even when attaching, since LayoutInflater would
            // otherwise return parent instead of the new view; the view is added by hand on the
            // next line, and with a null parent nothing is added.
            val root = inflater.inflate(R.layout.fragment_route_favorites, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentRouteFavoritesBinding {
            // findViewById also matches rootView itself; a missing view throws with its full
            // resource name, in getResourceName's package:type/entry form, here ending in
            // id/route_name.
            val routeName = rootView.findViewById<TextView>(R.id.route_name)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.route_name))
            val favoriteIcon = rootView.findViewById<ImageView>(R.id.favorite_icon)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.favorite_icon))
            val progressBar = rootView.findViewById<ProgressBar>(R.id.route_progress)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.route_progress))
            val routePatterns = rootView.findViewById<RecyclerView>(R.id.route_patterns)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.route_patterns))
            // Throws ClassCastException when the layout's root is not a LinearLayout.
            return FragmentRouteFavoritesBinding(rootView as LinearLayout, routeName, favoriteIcon, progressBar, routePatterns)
        }
    }
}
