package app.wallet.ui2

import app.util2.WalletUtils
import com.prinovik.welsario.model.RetrieveWalletIdResponse

/**
 * The wallet name rules: an empty name is allowed (a default name is given), a name of spaces
 * only is required to be filled in, a name used by another wallet of the account (ignoring case
 * and surrounding spaces) or a name with characters other than letters, digits and spaces is
 * refused.
 */
object DataValidation {
    const val VALID = 0
    const val ERROR = 1

    /** The level and, for ERROR, the reason: "NameRequired", "DuplicateName" or "InvalidName". */
    @JvmStatic
    fun validateWalletId(name: String): Pair<Int, String?> {
        if (name.isEmpty()) return Pair(VALID, null)
        if (name.isBlank()) return Pair(ERROR, "NameRequired")
        val trimmed = name.trim()
        val taken = WalletUtils.walletsList?.any {
            (it as? RetrieveWalletIdResponse.Result)?.nickname?.trim().equals(trimmed, ignoreCase = true)
        } == true
        if (taken) return Pair(ERROR, "DuplicateName")
        if (name.contains("[^0-9a-zA-Z ]".toRegex())) return Pair(ERROR, "InvalidName")
        return Pair(VALID, null)
    }
}
