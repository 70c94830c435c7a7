package com.prinovik.ticketing.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The key (and IV) the barcode payloads are encrypted with, and when it was issued / expires.
 */
@Keep
data class EncryptionKeyResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("result")
    var result: Key? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
) {
    @Keep
    data class Key(
        @SerializedName("key")
        var key: String? = null,
        @SerializedName("keyId")
        var keyId: String? = null,
        /** Base64 IV of the barcode payloads' AES/CBC encryption (pref "initializationVector"). */
        @SerializedName("initializationVector")
        var initializationVector: String? = null,
        @SerializedName("expiry")
        var expiry: Long = 0
    )
}
