package com.prinovik.ticketing.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A transfer made offline, kept in the TransferSyncRequestItem table until it is sent with the
 * transfer call. keyId is the local row key and is not sent.
 */
@Keep
class TransferSyncRequestItem {
    @Transient
    var keyId: Int? = null

    @SerializedName("expirationDate")
    var expirationDate: String? = null

    @SerializedName("price")
    var price: Double? = null

    @SerializedName("purchasedDate")
    var purchasedDate: Long? = null

    @SerializedName("startDate")
    var startDate: String? = null

    @SerializedName("ticketIdentifier")
    var ticketIdentifier: String? = null

    @SerializedName("latitude")
    var latitude: String? = null

    @SerializedName("longitude")
    var longitude: String? = null
}
