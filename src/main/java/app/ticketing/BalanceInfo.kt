/*
 * Reads a balance string from JSON. Only balance is exposed, and it defaults to "0".
 */
package app.ticketing

import com.google.gson.annotations.SerializedName as b_2

class BalanceInfo {
    @b_2("id")
    private var mId: String = "1"

    val balance: String
        get() = mBalance

    @b_2("balance")
    private var mBalance: String = "0"
}
