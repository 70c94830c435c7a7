package com.prinovik.base.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The tenant's app configuration: downloadable resources (barcode art, help text), the Android
 * keys and the push-notification topics.
 */
@Keep
data class AppConfigResponse(
    @SerializedName("resources")
    var resources: Resources? = null,
    @SerializedName("android")
    var android: Android? = null,
    @SerializedName("pushnotifications")
    var pushnotifications: Pushnotifications? = null
) {
    @Keep
    data class Resources(
        @SerializedName("barcodeBackground")
        var barcodeBackground: RemoteFile? = null,
        @SerializedName("barcodeTimerLogo")
        var barcodeTimerLogo: RemoteFile? = null,
        @SerializedName("helpText")
        var helpText: RemoteFile? = null
    )

    /** A file on the server and the time it last changed. */
    @Keep
    data class RemoteFile(
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("lastmodified")
        var lastmodified: String? = null
    )

    @Keep
    data class Android(
        @SerializedName("googleMapsKey")
        var googleMapsKey: String? = null,
        @SerializedName("appcenterId")
        var appcenterId: String? = null
    )

    @Keep
    data class Pushnotifications(
        @SerializedName("enableSystemAlerts")
        var enableSystemAlerts: Boolean? = null,
        @SerializedName("systemAlertsTopic")
        var systemAlertsTopic: String? = null,
        @SerializedName("enableAgencyAlerts")
        var enableAgencyAlerts: Boolean = false,
        @SerializedName("agencyAlertsTopic")
        var agencyAlertsTopic: String? = null,
        @SerializedName("enableFavouriteRouteAlerts")
        var enableFavouriteRouteAlerts: Boolean = false
    )
}
