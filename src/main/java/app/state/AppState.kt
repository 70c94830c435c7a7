package app.state

import com.prinovik.talvevex.map.model.TripPlane
import com.prinovik.talvevex.models.Default
import transit.model.TripStop

/**
 * The trip planner's shared state across its screens: the chosen start and end, the planner
 * defaults and the itinerary picked from the results; plus the client's basic credentials that
 * requests carry while no token is held.
 */
object AppState {

    /** The trip's start. */
    @JvmStatic
    var startPlace: TripStop? = null

    /** The trip's end. */
    @JvmStatic
    var endPlace: TripStop? = null

    /** The trip planner's defaults (otp/routers/default), loaded by the home screen. */
    @JvmStatic
    var defaults: Default? = null

    /** The itinerary picked from the plan results. */
    @JvmStatic
    var selectedItinerary: TripPlane.Plan.Itinerary? = null

    /** The client's basic credentials (base64 "id:secret"), sent while no token is held. */
    @JvmStatic
    var basicAuthCredentials: String = ""
}
