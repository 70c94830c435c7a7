/*
 * Gson maps a reply's message, status and success keys onto these mutable properties.
 */
package com.prinovik.welsario.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class AssignWalletResponse (
    @b_2("message")
    var message: String,
    @b_2("status")
    var status: String,
    @b_2("success")
    var success: Boolean
)
