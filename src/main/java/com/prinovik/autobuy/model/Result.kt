package com.prinovik.autobuy.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One auto-buy subscription, as the subscription calls return it; also a row of
 * subscriptionTable (the card is stored there as JSON).
 */
@Keep
data class Result(
    @SerializedName("card")
    var card: Card,
    @SerializedName("dateReplenishExpires")
    var dateReplenishExpires: String,
    @SerializedName("isAccountBased")
    var isAccountBased: Boolean,
    @SerializedName("paymenttype")
    var paymenttype: String,
    @SerializedName("paymenttypeId")
    var paymenttypeId: Int,
    @SerializedName("replenishPrice")
    var replenishPrice: Double,
    @SerializedName("replenishThreshold")
    var replenishThreshold: Double,
    @SerializedName("replenishValue")
    var replenishValue: Double,
    @SerializedName("status")
    var status: String,
    @SerializedName("statusId")
    var statusId: Int,
    @SerializedName("subscriptionId")
    var subscriptionId: Int,
    @SerializedName("ticketId")
    var ticketId: Int,
    @SerializedName("walletContentsId")
    var walletContentsId: Int?,
    @SerializedName("walletId")
    var walletId: Int
)
