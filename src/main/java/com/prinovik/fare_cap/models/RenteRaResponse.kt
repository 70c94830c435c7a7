package com.prinovik.fare_cap.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Fare-capping rules of a wallet: the cap tiers (captiers), the fare sets, and the thresholds that
 * tie a fare set to a tier. Each kind is also a table (Captier, Fareset, Threshold).
 */
@Keep
data class RenteRaResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("result")
    var result: Result? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
) {
    @Keep
    data class Result(
        @SerializedName("captiers")
        var captiers: List<Captier>? = null,
        @SerializedName("faresets")
        var faresets: List<Fareset>? = null,
        @SerializedName("thresholds")
        var thresholds: List<Threshold>? = null
    ) {
        /** A cap tier: the accrual window (epoch ms) and the amount accrued in it. */
        @Keep
        data class Captier(
            @SerializedName("accuralEnd")
            var accuralEnd: Long?,
            @SerializedName("accuralStart")
            var accuralStart: Long?,
            @SerializedName("accuredAmount")
            var accuredAmount: Double?,
            @SerializedName("captierId")
            var captierId: Int,
            @SerializedName("description")
            var description: String?,
            @SerializedName("name")
            var name: String?,
            @SerializedName("order")
            var order: Int?,
            @SerializedName("amountNeeded")
            var amountNeeded: Double? = null
        )

        @Keep
        data class Fareset(
            @SerializedName("faresetId")
            var faresetId: Int,
            @SerializedName("name")
            var name: String?,
            @SerializedName("order")
            var order: Int?
        )

        /** The amount a fare set needs to reach a tier. */
        @Keep
        data class Threshold(
            @SerializedName("amountNeeded")
            var amountNeeded: Double?,
            @SerializedName("captierId")
            var captierId: Int,
            @SerializedName("faresetId")
            var faresetId: Int
        )
    }
}
