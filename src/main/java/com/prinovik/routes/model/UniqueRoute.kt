package com.prinovik.routes.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The full record of one route from the trip planner's route index.
 */
@Keep
data class UniqueRoute(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("agency")
    var agency: Route.Agency? = null,
    @SerializedName("shortName")
    var shortName: String? = null,
    @SerializedName("longName")
    var longName: String? = null,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("color")
    var color: String? = null,
    @SerializedName("textColor")
    var textColor: String? = null
)
