package app.routes

import com.prinovik.routes.model.Route

object RouteSearchFilter {

    // Returns the routes of the source that are not among the owner's favourites.
    fun excludeFavorites(source: List<Route>, owner: RouteSearchViewModel): ArrayList<Route> {
        // Always a new list, so the source list is never changed.
        val filtered = ArrayList<Route>()
        for (route in source) {
            // Compares ids only. Two routes whose ids are both null count as the same route.
            val existing = owner.favoriteRoutes.firstOrNull { it.id == route.id }
            if (existing == null) filtered.add(route)
        }
        return filtered
    }
}
