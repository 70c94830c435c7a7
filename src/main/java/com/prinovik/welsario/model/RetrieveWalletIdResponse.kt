/*
 * Gson-mapped reply whose result carries a list of account records under the same message, status
 * and success envelope used by the other responses.
 */
package com.prinovik.welsario.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class RetrieveWalletIdResponse(

    @b_2("message")
    var message: String,

    @b_2("result")
    var result: List<Result>,

    @b_2("status")
    var status: String,

    @b_2("success")
    var success: Boolean
) {
    /**
     * One account record, linked to a person by personId and to a wallet by walletId and
     * walletUUID; the String? fields are the ones declared able to hold null.
     */
    @Keep
    data class Result(

        @b_2("accMemberId")
        var accMemberId: String?,

        @b_2("accTicketGroupId")
        var accTicketGroupId: String?,

        @b_2("accountType")
        var accountType: String,

        @b_2("cardType")
        var cardType: String,

        @b_2("deviceId")
        var deviceId: String?,

        @b_2("deviceUUID")
        var deviceUUID: String?,

        @b_2("farecode")
        var farecode: Int,

        @b_2("farecode_expiry")
        var farecodeExpiry: String? = "0",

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
