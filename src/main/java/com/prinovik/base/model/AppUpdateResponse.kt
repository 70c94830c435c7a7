package com.prinovik.base.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of the app-version check for one app version.
 */
@Keep
data class AppUpdateResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false,
    @SerializedName("forceUpdate")
    var forceUpdate: Boolean = false,
    @SerializedName("latestVersion")
    var latestVersion: String? = null
)
