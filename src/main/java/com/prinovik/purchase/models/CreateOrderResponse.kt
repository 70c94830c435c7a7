package com.prinovik.purchase.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of the create-order call; result is the new order's id.
 */
@Keep
data class CreateOrderResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("result")
    var result: Long? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
)
