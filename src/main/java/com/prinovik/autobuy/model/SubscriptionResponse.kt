/*
 * Gson model for a response that holds a single Result next to a message, status and success flag.
 */
package com.prinovik.autobuy.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class SubscriptionResponse(
    @b_2("message")
    val message: String,
    @b_2("result")
    val result: Result,
    @b_2("status")
    val status: String,
    @b_2("success")
    val success: Boolean
)
