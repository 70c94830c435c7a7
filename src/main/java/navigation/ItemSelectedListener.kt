package navigation

import android.view.MenuItem
import com.google.android.material.navigation.NavigationView

/**
 * The home drawer's navigation-view listener. The drawer's entries are the menu list
 * (HomeMenuHolder), so a navigation-menu item is only marked as selected.
 */
interface ItemSelectedListener : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean = true
}
