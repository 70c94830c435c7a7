/*
 * Holds the full route list and the favourites, both filled by the favourites loader, and filters
 * them by a text query into two LiveData outputs. Each search saves its query so the loader can
 * rerun it after a reload. Matching routes that are not favourites are sorted and published to
 * searchResults, and matching favourites go to favoriteResults.
 */
package app.routes

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.launch.RouteStopMapper
import app.repository.RouteRepository
import app.listutil.ListUtils
import com.prinovik.routes.model.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RouteSearchViewModel(application: Application, repository: RouteRepository) : AppConfigViewModel(application) {

    val repository: RouteRepository = repository
    val allRoutes = ArrayList<Route>()

    val searchResults = MutableLiveData<List<Route>>()
    val favoriteRoutes = ArrayList<Route>()
    val favoriteResults = MutableLiveData<ArrayList<Route>>()
    var currentQuery: String = ""
    val loading = MutableLiveData<Boolean>()
    val errors = MutableLiveData<String>()

    // Loads every route with the stored favourite flags, then reruns the current search.
    suspend fun loadFavoriteRoutes() = FavoriteRoutesLoader(this)()

    // Filters the routes and favourites by the query; non-favourite matches are sorted before publishing.
    fun search(query: String) {
        currentQuery = query
        viewModelScope.launch(Dispatchers.Main) {
            // A blank query skips matching and keeps the whole list, so an empty search lists
            // every route that is not a favourite.
            var filtered = if (query.isBlank()) allRoutes else allRoutes.filter { matchesQuery(it, query) }

            // Route number first, then its letters: "2" < "10" < "10A".
            val comparator = compareBy<Route>(
                { RouteStopMapper(5)(it) as Comparable<*>? },
                { RouteStopMapper(6)(it) as Comparable<*>? }
            )
            filtered = ListUtils.sortedWith(comparator, RouteSearchFilter.excludeFavorites(filtered, this@RouteSearchViewModel))

            // A blank query publishes the favourites list object itself, while any other query
            // publishes a new filtered copy.
            favoriteResults.value = if (query.isBlank()) favoriteRoutes
            else ArrayList(favoriteRoutes.filter { matchesQuery(it, query) })

            searchResults.value = filtered
        }
    }

    /**
     * A null field counts as no match. The query "ma" matches a route whose long name is "Main St"
     * because case is ignored.
     */
    private fun matchesQuery(route: com.prinovik.routes.model.Route, query: String) =
        route.id?.contains(query, ignoreCase = true) == true ||
        route.longName?.contains(query, ignoreCase = true) == true ||
        route.shortName?.contains(query, ignoreCase = true) == true


}
