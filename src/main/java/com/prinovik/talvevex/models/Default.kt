package com.prinovik.talvevex.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The trip planner's default router: its id and the area it covers.
 */
@Keep
data class Default(
    @SerializedName("routerId")
    var routerId: String? = null,
    @SerializedName("centerLatitude")
    var centerLatitude: Double = 0.0,
    @SerializedName("centerLongitude")
    var centerLongitude: Double = 0.0,
    @SerializedName("lowerLeftLatitude")
    var lowerLeftLatitude: Double = 0.0,
    @SerializedName("lowerLeftLongitude")
    var lowerLeftLongitude: Double = 0.0,
    @SerializedName("upperRightLatitude")
    var upperRightLatitude: Double = 0.0,
    @SerializedName("upperRightLongitude")
    var upperRightLongitude: Double = 0.0,
    @SerializedName("transitModes")
    var transitModes: List<String>? = null
)
