package com.prinovik.ticketing.models

import androidx.annotation.Keep
import app.ticketing.ActivityRecord
import com.google.gson.annotations.SerializedName

/**
 * A page of a wallet's activity after a given record number.
 */
@Keep
data class ActivityResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("result")
    var result: List<ActivityRecord>? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
)
