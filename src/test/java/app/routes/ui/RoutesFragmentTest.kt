/*
 * Takes the home activity through the routes screen: the drawer entry, a search, a route's
 * details, a pattern's stops and marking the route a favourite. Data arrives asynchronously, so
 * each step polls with AppRun.waitFor. The shown fragment is looked up again in fragment_content
 * after each navigation, because the instance on screen changes.
 */
package app.routes.ui

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.routes.adapter.PatternHolder
import app.routes.ui.adapter.StopViewHolder
import com.prinovik.databinding.RouteSectionBinding
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppRun
import testsupport.openDrawerEntry
import testsupport.rows
import testsupport.startHome
import testsupport.waitFor

/** J17: the drawer's routes entry lists the stand-in's routes; a search narrows them; a route's details list its patterns and their stops; a route can be made a favourite. */
@RunWith(RobolectricTestRunner::class)
class RoutesFragmentTest {

    /**
     * Casts every row to RouteViewHolder. It is reused for the search results and for the
     * favourites section.
     */
    private fun titles(list: RecyclerView) = AppRun.rows(list).map { (it as routes.RouteViewHolder).title.text.toString() }

    @Test
    fun routesListSearchAndFavourite() {
        val home = AppRun.startHome()
        AppRun.openDrawerEntry(home, home.getString(R.string.tab_routes))
        var routes: RoutesFragment? = null
        // The lambda reassigns routes on each poll, because the fragment may not be attached yet
        // when waiting starts.
        AppRun.waitFor {
            routes = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? RoutesFragment
            routes?.viewModel?.searchResults?.value?.isNotEmpty() == true
        }
        val results = (routes!!.binding!!.layout as RouteSectionBinding).list
        assertEquals(2, titles(results).size)

        (routes!!.binding!!.search as SearchView).setQuery("north", false)
        AppRun.waitFor { results.adapter?.itemCount == 1 }
        assertTrue(titles(results).single().contains("North-South Line"))

        AppRun.rows(results).single().itemView.performClick()
        var details: RouteFavoritesFragment? = null
        AppRun.waitFor { details = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? RouteFavoritesFragment; details != null }
        // Its details: the route's patterns, then a chosen pattern's stops.
        val list = details!!.binding!!.routePatterns
        AppRun.waitFor { list.adapter != null }
        // Pattern rows use StopViewHolder, and the same list later switches to stops.
        val patterns = AppRun.rows(list).map { it as StopViewHolder }
        assertEquals(listOf("20 to South Mall", "20 to North Terminal"), patterns.map { it.binding.patternName.text.toString() })
        patterns[0].itemView.performClick()
        // After the click, the adapter reaches mode 2. The same list then holds the chosen
        // pattern's stops in their order.
        AppRun.waitFor { (list.adapter as PatternHolder).mode == 2 }
        assertEquals(listOf("North Terminal", "Hill Crest", "Public Library", "High School", "Central Station", "General Hospital", "Riverside", "South Mall"),
            AppRun.rows(list).map { (it as StopViewHolder).binding.patternName.text.toString() })
        details!!.binding!!.favoriteIcon.performClick()
        // The favourite is confirmed in the Room route table under id 1:20, not only in the UI.
        AppRun.waitFor { app.database.AppDatabaseProvider.getDatabase(home).routeDao().getRoute("1:20") != null }

        // Back on the routes list, the route reloads as a favourite (the stored flag wins).
        home.onBackPressed()
        // After going back, the routes fragment is polled again until its view exists and the
        // favourites have loaded.
        AppRun.waitFor {
            routes = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? RoutesFragment
            routes?.binding != null && routes!!.viewModel.favoriteResults.value?.isNotEmpty() == true
        }
        assertEquals(listOf("1:20"), routes!!.viewModel.favoriteResults.value!!.map { it.id })
        // Favourites appear in the binding's text section, which is separate from the layout
        // section that holds search results.
        assertTrue(titles((routes!!.binding!!.text as RouteSectionBinding).list).single().contains("North-South Line"))
    }
}
