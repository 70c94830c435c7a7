package app.state

import com.prinovik.talvevex.models.Default
import transit.model.Itinerary
import transit.model.TripStop

/**
 * The trip planner's shared state across its screens: the chosen start and end stops, the
 * planner defaults, the itinerary picked from the results and the addresses it was planned for.
 * Several screens name the same value differently; those names read and write the one value.
 */
object AppState {

    /** The trip's start; also read as startLocation and origin. */
    @JvmStatic
    var startPlace: TripStop? = null

    /** The trip's end; also read as endLocation and destination. */
    @JvmStatic
    var endPlace: TripStop? = null

    @JvmStatic
    var startLocation: TripStop?
        get() = startPlace
        set(value) {
            startPlace = value
        }

    @JvmStatic
    var endLocation: TripStop?
        get() = endPlace
        set(value) {
            endPlace = value
        }

    @JvmStatic
    var origin: TripStop?
        get() = startPlace
        set(value) {
            startPlace = value
        }

    @JvmStatic
    var destination: TripStop?
        get() = endPlace
        set(value) {
            endPlace = value
        }

    /** The trip planner's defaults (time zone, map centre) from the planner's default call. */
    @JvmStatic
    var defaults: Default? = null

    @JvmStatic
    val defaultValues: Default?
        get() = defaults

    /** The defaults where a screen needs them present; it throws while they are not loaded. */
    @JvmStatic
    val defaultModel: Default
        get() = defaults!!

    /** The itinerary picked from the plan results. */
    @JvmStatic
    var selectedItinerary: Itinerary? = null

    @JvmStatic
    var itinerary: Itinerary?
        get() = selectedItinerary
        set(value) {
            selectedItinerary = value
        }

    /** The addresses the trip was planned between, as shown to the user. */
    @JvmStatic
    var startAddress: String? = null
    @JvmStatic
    var endAddress: String? = null

    /** The client's basic credentials (base64 "id:secret"), sent while no user token is held. */
    @JvmStatic
    var basicAuthCredentials: String = ""
}
