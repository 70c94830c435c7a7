/*
 * Gson serializes this immutable request's device UUID, nickname and person id under matching JSON
 * keys.
 */
package com.prinovik.welsario.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class CreateWalletRequest
(
    @b_2("deviceUUID")
    val deviceUUID: String,

    @b_2("nickname")
    val nickname: String,

    @b_2("personId")
    val personId: String
)
