package host

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import app.util2.AppUtils2
import com.prinovik.talvevex.ui.GFHomeActivity
import com.zentalio.bellevile.R

/**
 * The home screen's drawer toggle on its toolbar. isSyncing is the opposite of the sync label's
 * visibility (set by GFHomeActivity); opening the drawer closes the keyboard.
 */
class HostDrawerToggle(
    private val activity: GFHomeActivity,
    drawerLayout: DrawerLayout,
    toolbar: Toolbar
) : ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

    var isSyncing: Boolean = false

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        AppUtils2.hideKeyboard(activity)
    }
}
