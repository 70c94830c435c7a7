package app.stops.ui

/** Told when a stop row of the stops list is chosen. */
fun interface StopsFragmentCallbacks {
    fun onStopSelected(any: Any)
}
