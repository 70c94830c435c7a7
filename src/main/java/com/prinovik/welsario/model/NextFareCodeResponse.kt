/*
 * Gson-mapped reply wrapping one fare code (numeric id and name) in a message, status and success
 * envelope; @Keep keeps names intact for reflection.
 */
package com.prinovik.welsario.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class NextFareCodeResponse(
    @b_2("message")
    var message: String,
    @b_2("result")
    var result: Result,
    @b_2("status")
    var status: String,
    @b_2("success")
    var success: Boolean
) {
    @Keep
    data class Result(
        @b_2("farecodeid")
        val fareCodeId: Int,
        @b_2("farecodename")
        val fareCodeName: String
    )
}
