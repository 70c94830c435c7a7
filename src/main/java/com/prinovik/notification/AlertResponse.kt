package com.prinovik.notification

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A notification message fetched from a full URL: a title and a body.
 */
@Keep
data class AlertResponse(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("body")
    var body: String? = null
)
