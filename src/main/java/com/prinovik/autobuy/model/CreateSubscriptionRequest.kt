package com.prinovik.autobuy.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of the create / update subscription calls (auto-buy): the card to charge, when the
 * subscription ends, and the top-up rule. A stored-value subscription names its wallet item
 * (walletContentsId); a product subscription names the ticket (ticketId).
 */
@Keep
data class CreateSubscriptionRequest(
    @SerializedName("card")
    val card: Card,
    @SerializedName("dateReplenishExpires")
    val dateReplenishExpires: String,
    @SerializedName("isAccountBased")
    val isAccountBased: Boolean,
    @SerializedName("replenishPrice")
    val replenishPrice: Double,
    @SerializedName("replenishThreshold")
    val replenishThreshold: Double,
    @SerializedName("replenishValue")
    val replenishValue: Double,
    @SerializedName("walletContentsId")
    val walletContentsId: Int?,
    @SerializedName("ticketId")
    val ticketId: Int? = null
)
