/*
 * Gson decodes a reply into an outer envelope of message, status and success, whose result key
 * holds a nested WalletResponse record of ids, status and fare details. Only fareCodeExpiry is
 * declared nullable, and personId is an Int here though the request sends it as a String.
 */
package com.prinovik.welsario.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class CreateWalletResponse (
    @b_2("message")
    var message: String,
    @b_2("result")
    var result: WalletResponse,
    @b_2("status")
    var status: String,
    @b_2("success")
    var success: Boolean
){
    @Keep
    data class WalletResponse (
        @b_2("accMemberId")
        var accMemberId: String,

        @b_2("accTicketGroupId")
        var accTicketGroupId: String,

        @b_2("accountType")
        var accountType: String,

        @b_2("cardType")
        var cardType: String,

        @b_2("deviceId")
        var deviceId: String,

        @b_2("deviceUUID")
        var deviceUUID: String,

        @b_2("farecode")
        var farecode: Int,

        @b_2("farecode_expiry")
        var fareCodeExpiry: String?,

        @b_2("id")
        var id: Int,

        @b_2("nickname")
        var nickname: String,

        @b_2("personId")
        var personId: Int,

        @b_2("printedId")
        var printedId: String,

        @b_2("status")
        var status: String,

        @b_2("statusId")
        var statusId: Int,

        @b_2("walletId")
        var walletId: Int,

        @b_2("walletUUID")
        var walletUUID: String
        )
}
