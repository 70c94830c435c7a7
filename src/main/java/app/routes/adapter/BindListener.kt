package app.routes.adapter

/** Told when a pattern or stop row of the stop-details list is chosen. */
fun interface BindListener {
    fun showStopDetails(any: Any)
}
