/*
 * Connects the home layout's drawer to typed views and nests the bindings of its content and
 * drawer header. bind treats the root as the DrawerLayout and finds four children in order. It
 * then hands the content view to HomeContentBinding.bind and the header view to
 * HomeNavHeaderBinding.bind, and each of those checks its own children in turn. A missing view at
 * either level throws, so binding home fails as a whole.
 */
package app.wallet3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.navigation.NavigationView
import com.zentalio.bellevile.R

/** View binding of layout home (GFHomeActivity: drawer, content, progress bar, navigation). */
class HomeBinding private constructor(
    private val rootView: DrawerLayout,
    @JvmField val drawerLayout: DrawerLayout,
    @JvmField val homeContent: HomeContentBinding,
    @JvmField val progressBar: ProgressBar,
    @JvmField val navView: NavigationView,
    @JvmField val navHeader: HomeNavHeaderBinding,
) : ViewBinding {

    /** Other names the screens use for the same views. */
    @JvmField
    val content: HomeContentBinding = homeContent
    /**
     * These aliases refer to the same objects as the constructor fields, so both names reach the
     * same views.
     */
    @JvmField
    val listHolder: HomeNavHeaderBinding = navHeader
    @JvmField
    val thirdView: DrawerLayout = drawerLayout

    override fun getRoot(): DrawerLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HomeBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeBinding {
            val root = inflater.inflate(R.layout.home, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): HomeBinding {
            // The root itself is the drawer, so rootView and drawerLayout are the same object.
            // ViewBindings.findChildViewById searches only below the root, so the drawer is taken
            // by cast instead.
            val drawerLayout = rootView as DrawerLayout
            var id = R.id.container_universal
            // Found as a plain View because HomeContentBinding.bind casts it. The view with this
            // id must therefore be a LinearLayout holding the content's fragment container and
            // title bar.
            val homeContent = ViewBindings.findChildViewById<View>(rootView, id)
            if (homeContent != null) {
                id = R.id.progress_bar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, id)
                if (progressBar != null) {
                    id = R.id.nav_view
                    val navView = ViewBindings.findChildViewById<NavigationView>(rootView, id)
                    if (navView != null) {
                        id = R.id.nav_header
                        val navHeader = ViewBindings.findChildViewById<View>(rootView, id)
                        if (navHeader != null) {
                            return HomeBinding(
                                drawerLayout, drawerLayout, HomeContentBinding.bind(homeContent),
                                progressBar, navView, HomeNavHeaderBinding.bind(navHeader)
                            )
                        }
                    }
                }
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
