package com.prinovik.barcode.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of the transfer call: the new identifiers of the transferred items, in request order.
 */
@Keep
data class TransferResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("result")
    var result: List<String>? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
)
