package com.prinovik.settings.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of the change-email call: the user's names, the new e-mail address and the password that
 * confirms the change. The current address goes in the request path.
 */
@Keep
data class ChangeEmailRequest(
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("emailaddress")
    val emailaddress: String?,
    @SerializedName("password")
    val password: String?
)
