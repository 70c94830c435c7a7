package com.prinovik.welsario.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of the guest (anonymous) create-wallet call: just the device's id.
 */
@Keep
data class CreateWalletRequestForGuest(
    @SerializedName("deviceUUID")
    val deviceUUID: String
)
