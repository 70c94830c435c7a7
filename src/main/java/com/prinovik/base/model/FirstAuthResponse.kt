package com.prinovik.base.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * OAuth token reply (client-credentials or password grant). expires_in is in seconds. The
 * verification flags and the contact fields come with a password grant for a user account.
 */
@Keep
data class FirstAuthResponse(
    @SerializedName("access_token")
    var access_token: String? = null,
    @SerializedName("token_type")
    var token_type: String? = null,
    @SerializedName("refresh_token")
    var refresh_token: String? = null,
    @SerializedName("expires_in")
    var expires_in: Long = 0,
    @SerializedName("scope")
    var scope: String? = null,
    @SerializedName("needSmsVerification")
    var needSmsVerification: Boolean = false,
    @SerializedName("needEMailVerification")
    var needEMailVerification: Boolean = false,
    @SerializedName("emailaddress")
    var emailaddress: String? = null,
    @SerializedName("mobilenumber")
    var mobilenumber: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("message")
    var message: String? = null
)
