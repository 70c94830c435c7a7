package com.prinovik.autobuy.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A payment card as a subscription names it: the saved card's number (its id at the payment
 * service) and the last four digits shown to the user.
 */
@Keep
data class Card(
    @SerializedName("cardNumber")
    var cardNumber: String? = null,
    @SerializedName("lastFour")
    var lastFour: String = "",
    @SerializedName("cardType")
    var cardType: String? = null,
    @SerializedName("paymentTypeId")
    var paymentTypeId: Int? = null
)
