package app.routes.ui.adapter

/** Told when a route row of the routes list is chosen. */
fun interface BindListener {
    fun showRouteDetails(any: Any)
}
