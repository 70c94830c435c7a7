/*
 * Registration request body serialized by Gson; organisation code and mobile number are nullable,
 * while email, names and password are not.
 */
package model

import com.google.gson.annotations.SerializedName

data class RegisterObject(
    @SerializedName("emailaddress")
    private val emailaddress: String,

    @SerializedName("firstname")
    private val firstname: String,

    @SerializedName("lastname")
    private val lastname: String,

    @SerializedName("password")
    val password: String,

    @SerializedName("orgcode")
    private val orgcode: String?,

    @SerializedName("mobilenumber")
    private val mobilenumber: String?
) {
}
