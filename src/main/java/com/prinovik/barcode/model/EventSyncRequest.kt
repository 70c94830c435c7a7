package com.prinovik.barcode.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One use (activation / charge) of a wallet item, sent with the charge call. Events made offline
 * are kept in the events table (with where they happened) until sent.
 */
@Keep
data class EventSyncRequest(
    @SerializedName("activityType")
    var activityType: String? = null,
    @SerializedName("eventTime")
    var eventTime: Long = 0,
    @SerializedName("amount")
    var amount: Double? = null,
    @SerializedName("ticketIdentifier")
    var ticketIdentifier: String? = null,
    @SerializedName("latitude")
    var latitude: String? = null,
    @SerializedName("longitude")
    var longitude: String? = null
)
