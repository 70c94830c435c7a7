/*
 * SMS authentication status reply read by Gson; getStatus exposes the private status field.
 */
package model

import com.google.gson.annotations.SerializedName

data class SMSAuthStatusResponse(

    @SerializedName("detail")
    private val detail: String,

    @SerializedName("status")
    private val status: String
) {

    fun getStatus() = status
}
