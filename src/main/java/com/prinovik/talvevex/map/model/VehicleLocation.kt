package com.prinovik.talvevex.map.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The live position of one vehicle on a route / trip.
 */
@Keep
data class VehicleLocation(
    @SerializedName("vehicleId")
    var vehicleId: String? = null,
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("lon")
    var lon: Double = 0.0,
    @SerializedName("heading")
    var heading: Double = 0.0,
    @SerializedName("routeId")
    var routeId: String? = null,
    @SerializedName("tripId")
    var tripId: String? = null,
    @SerializedName("lastUpdate")
    var lastUpdate: Long = 0
)
