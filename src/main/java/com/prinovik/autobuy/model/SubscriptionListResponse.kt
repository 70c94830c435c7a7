/*
 * Gson model for a response whose result field holds a list of Result items, next to a message,
 * status and success flag.
 */
package com.prinovik.autobuy.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class SubscriptionListResponse(
    @b_2("message")
    val message: String,
    @b_2("result")
    val result: List<Result>,
    @b_2("status")
    val status: String,
    @b_2("success")
    val success: Boolean
)
