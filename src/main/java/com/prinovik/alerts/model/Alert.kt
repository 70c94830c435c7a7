package com.prinovik.alerts.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A service alert of the trip planner: a header and the full description.
 */
@Keep
data class Alert(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("alertHeaderText")
    var header: String? = null,
    @SerializedName("alertDescriptionText")
    var description: String? = null,
    @SerializedName("alertUrl")
    var url: String? = null,
    @SerializedName("effectiveStartDate")
    var effectiveStartDate: Long = 0,
    @SerializedName("effectiveEndDate")
    var effectiveEndDate: Long = 0
)
