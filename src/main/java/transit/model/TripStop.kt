/*
 * Data model of a stop with the same JSON keys as StopPoint plus an updateNeeded flag. The name
 * and stop id may be null, and only the coordinates and the flag can change after construction.
 */
package transit.model

import com.google.gson.annotations.SerializedName

data class TripStop(
    @SerializedName("name") val name: String?,
    @SerializedName("stopId") val stopId: String?,
    @SerializedName("stopCode") val stopCode: String,
    @SerializedName("lon") var lon: Double?,
    @SerializedName("lat") var lat: Double?,
    @SerializedName("arrival") val arrival: Long,
    @SerializedName("departure") val departure: Long,
    @SerializedName("stopIndex") val stopIndex: Int,
    @SerializedName("stopSequence") val stopSequence: Int,
    @SerializedName("vertexType") val vertexType: Int,
    @SerializedName("updateNeeded") var updateNeeded: Boolean
) {

    /**
     * Only sets the flag; nothing here clears it, though the var can still be assigned directly.
     */
    fun markUpdateNeeded() {
        updateNeeded = true
    }

    /**
     * The output is labelled Stops(...), not TripStop(...).
     */
    override fun toString(): String =
        "Stops(name=$name, stopId=$stopId, stopCode=$stopCode, lon=$lon, lat=$lat, arrival=$arrival, departure=$departure, stopIndex=$stopIndex, stopSequence=$stopSequence, vertexType=$vertexType, updateNeeded=$updateNeeded)"
}
