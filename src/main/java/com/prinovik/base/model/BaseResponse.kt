package com.prinovik.base.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The plain reply of the data-api: a status text, a message for the user and a success flag.
 */
@Keep
open class BaseResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
)
