package com.prinovik.purchase.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of the payment-options calls: the envelope around the wallet's payment options (saved
 * cards, Google Pay, paying by account balance) that CardResult holds.
 */
@Keep
data class CardListResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("result")
    var result: CardResult? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
)
