package app.common

/**
 * Takes back a previously chosen pair of trip ends (start and end place, either may be null), as
 * when a recent or saved trip is picked again.
 */
interface PlacesRestoreListener {
    fun restoreSelectedPlaces(start: Any?, end: Any?)
}
