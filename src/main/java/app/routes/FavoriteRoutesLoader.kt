/*
 * Reloads every route, rebuilds the owner's favourites and replaces its full route list. A route
 * counts as a favourite by the flag saved in the route store when the store has an entry for its
 * id, and by the fetched route's own flag otherwise. The favourites are published before the
 * current query is rerun. On an error only the message is set, and the loading flag is cleared in
 * both cases.
 */
package app.routes

import app.routes2.RouteStore
import com.prinovik.routes.model.Route
import result.ErrorResult
import result.SuccessResult

class FavoriteRoutesLoader(private val owner: RouteSearchViewModel) {

    // Loads all routes, rebuilds the favourites from the stored flags and reruns the current search.
    suspend operator fun invoke() {
        val repo = owner.repository
        when (val response = repo.getAllRoutes()) {
            is SuccessResult -> {
                @Suppress("UNCHECKED_CAST")
                val routes = response.data as List<Route>
                val favList = owner.favoriteRoutes
                favList.clear()

                for (route in routes) {
                    val routeId = route.id
                    val storedRoute = (repo.storeProvider.store as RouteStore).getRoute(routeId)
                    val isFav = if (storedRoute != null) storedRoute.isAddedInFavorite else route.isAddedInFavorite

                    if (isFav) {
                        favList.add(route)
                    }
                }

                owner.favoriteResults.value = favList
                val allRoutesList = owner.allRoutes
                allRoutesList.clear()
                allRoutesList.addAll(routes)
                // This runs after allRoutes is refilled, so the search filters the fresh list
                // rather than the previous one.
                owner.search(owner.currentQuery)
            }
            is ErrorResult -> owner.errors.value = owner.getErrorMessage(response.exception)
        }
        owner.loading.value = false
    }
}
