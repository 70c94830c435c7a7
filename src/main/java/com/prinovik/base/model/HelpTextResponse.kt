package com.prinovik.base.model

import app.help.SocialLinksModel
import com.google.gson.annotations.SerializedName

/**
 * The help texts the app config points at (stored as RTC HELP_TEXT_RESPONSE): the agency's contact
 * details and links, and the help text of each screen or message, keyed by screen class name or
 * message key under "help_texts".
 */
data class HelpTextResponse(
    @SerializedName("tenant_phone") val tenantPhone: String? = null,
    @SerializedName("tenant_phone_title") val tenantPhoneTitle: String? = null,
    @SerializedName("tenant_email") val tenantEmail: String? = null,
    @SerializedName("tenant_email_title") val tenantEmailTitle: String? = null,
    @SerializedName("tenant_website") val tenantWebsite: String? = null,
    @SerializedName("tenant_website_title") val tenantWebsiteTitle: String? = null,
    @SerializedName("tenant_gfs_website") val tenantGfsWebsite: String? = null,
    @SerializedName("tenant_to_sponsor_website") val tenantToSponsorWebsite: String? = null,
    @SerializedName("tenant_address") val tenantAddress: String? = null,
    @SerializedName("tenant_times") val tenantTimes: String? = null,
    @SerializedName("tenant_terms_of_use") val tenantTermsOfUse: String? = null,
    @SerializedName("tenant_privacy_policy") val tenantPrivacyPolicy: String? = null,
    @SerializedName("tenant_twitter_website") val tenantTwitterWebsite: String? = null,
    @SerializedName("tenant_twitter_app") val tenantTwitterApp: String? = null,
    @SerializedName("tenant_facebook_website") val tenantFacebookWebsite: String? = null,
    @SerializedName("tenant_facebook_app") val tenantFacebookApp: String? = null,
    @SerializedName("tenant_socials") val socialDataList: List<SocialLinksModel>? = null,
    @SerializedName("buy_button_text") val buyButtonText: String? = null,
    @SerializedName("buy_with_button_text") val buyWithButtonText: String? = null,
    @SerializedName("help_texts") val helpTexts: Map<String, String>? = null,
) {
    /** The help text stored under [name] (a screen's class name or a message key), or null. */
    fun getHelpTextName(name: String?): String? = if (name == null) null else helpTexts?.get(name)
}
