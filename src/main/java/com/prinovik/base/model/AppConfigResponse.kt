/*
 * Maps the app-config JSON onto Kotlin objects through Gson. Each property takes the key named in
 * its @SerializedName. The three nested groups (resources, android, pushnotifications) become the
 * nested data classes below, while orderLimits, LoyaltyProgram, eula and talvevex stay raw
 * JsonObject trees for the reader to pick apart. Every constructor parameter has a default, so
 * Kotlin emits a no-argument constructor, and a key missing from the reply leaves its property at
 * that default. isSavedCardEnabled, percentageOfSaleAmount and fixedAmount arrive as text rather
 * than as a Boolean or a number, so readers must parse them. @Keep stops R8 or ProGuard from
 * stripping or renaming the classes that Gson builds by reflection.
 */
package com.prinovik.base.model

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The tenant's app configuration: downloadable resources (barcode art, help text), the Android
 * keys and the push-notification topics, and the settings that AppConfigViewModel.saveAppConfig
 * reads back from this object's JSON (nested groups kept as they came).
 */
@Keep
data class AppConfigResponse(
    @SerializedName("resources")
    var resources: Resources? = null,
    @SerializedName("android")
    var android: Android? = null,
    @SerializedName("pushnotifications")
    var pushnotifications: Pushnotifications? = null,
    @SerializedName("TransitId") var transitId: Int? = null,
    @SerializedName("AgencyId") var agencyId: Int? = null,
    @SerializedName("AgencyContactNumber") var agencyContactNumber: String? = null,
    @SerializedName("EndOfTransitDay") var endOfTransitDay: Int? = null,
    @SerializedName("barcodeActivationOffsetInMins") var barcodeActivationOffsetInMins: Int? = null,
    @SerializedName("isSavedCardEnabled") var isSavedCardEnabled: String? = null,
    @SerializedName("canRetrieveOtherDeviceWallets") var canRetrieveOtherDeviceWallets: Boolean? = null,
    @SerializedName("maxAllowedUnSyncedOfflineActivations") var maxAllowedUnSyncedOfflineActivations: Int? = null,
    @SerializedName("isEMailVerificationEnabled") var isEMailVerificationEnabled: Boolean? = null,
    @SerializedName("isSmsVerificationEnabled") var isSmsVerificationEnabled: Boolean? = null,
    @SerializedName("isBiometricEnabled") var isBiometricEnabled: Boolean? = null,
    @SerializedName("isPromocodeEnabled") var isPromocodeEnabled: Boolean? = null,
    @SerializedName("isEnableAnonymousUsers") var isEnableAnonymousUsers: Boolean? = null,
    @SerializedName("isPhoneNumberPrimary") var isPhoneNumberPrimary: Boolean? = null,
    @SerializedName("percentageOfSaleAmount") var percentageOfSaleAmount: String? = null,
    @SerializedName("fixedAmount") var fixedAmount: String? = null,
    @SerializedName("orderLimits") var orderLimits: JsonObject? = null,
    @SerializedName("LoyaltyProgram") var loyaltyProgram: JsonObject? = null,
    @SerializedName("eula") var eula: JsonObject? = null,
    @SerializedName("talvevex") var talvevex: JsonObject? = null
) {
    // Each of the three files is null when the server leaves its key out, so readers must check it
    // before using url or lastmodified.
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

    // forceUpdate and minAppVersion are nullable, and minAppVersion is a String, so any version
    // comparison is left to the reader.
    @Keep
    data class Android(
        @SerializedName("googleMapsKey")
        var googleMapsKey: String? = null,
        @SerializedName("appcenterId")
        var appcenterId: String? = null,
        @SerializedName("forceUpdate") var forceUpdate: Boolean? = null,
        @SerializedName("minAppVersion") var minAppVersion: String? = null
    )

    // enableAgencyAlerts and enableFavouriteRouteAlerts read as false when their keys are absent,
    // while enableSystemAlerts stays null, so only the system flag has an unset third state that
    // callers must handle; the topic strings are null when not sent.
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
