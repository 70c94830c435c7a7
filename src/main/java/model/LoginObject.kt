/*
 * Login request body whose properties Gson serializes under the JSON keys given in the
 * annotations.
 */
package model

import com.google.gson.annotations.SerializedName

data class LoginObject(
    @SerializedName("emailaddress")
    private val emailaddress: String,

    @SerializedName("password")
    val password: String,

    @SerializedName("deviceUUid")
    private val deviceUUid: String

)
