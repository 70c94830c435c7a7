/*
 * Gson model of one route itinerary. It holds times, walk distance, elevation and transfer counts,
 * along with the trip id, fare, legs and both addresses as strings. Every field has a default, so
 * a key missing from the JSON leaves 0, false or an empty string.
 */
package transit.model

import com.google.gson.annotations.SerializedName

class Itinerary {
    @SerializedName("walkDistance")
    var walkDistance: Double = 0.0

    @SerializedName("transitTime")
    var transitTime: Int = 0

    @SerializedName("waitingTime")
    var waitingTime: Int = 0

    @SerializedName("walkTime")
    var walkTime: Int = 0

    @SerializedName("walkLimitExceeded")
    var walkLimitExceeded: Boolean = false

    @SerializedName("elevationGained")
    var elevationGained: Int = 0

    @SerializedName("tooSloped")
    var tooSloped: Boolean = false

    @SerializedName("duration")
    var duration: Int = 0

    @SerializedName("transfers")
    var transfers: Int = 0

    @SerializedName("elevationLost")
    var elevationLost: Int = 0

    @SerializedName("startTime")
    var startTime: Long = 0

    @SerializedName("endTime")
    var endTime: Long = 0

    /**
     * The JSON key is Id with a capital I, read into tripId.
     */
    @SerializedName("Id")
    var tripId: String = ""

    @SerializedName("fare")
    var fare: String = ""

    /**
     * legs is kept as one string here, not as a list.
     */
    @SerializedName("legs")
    var legs: String = ""

    @SerializedName("startAddress")
    var startAddress: String = ""

    /**
     * Reads the JSON key spelled endingAddres into endingAddress.
     */
    @SerializedName("endingAddres")
    var endingAddress: String = ""
}
