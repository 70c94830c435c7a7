package app.wallet.ui2

import android.app.Activity
import android.app.AlertDialog

/** What the wallet setup screen keeps between the fare code requests of one creation. */
object LocalCache {
    /** The fare code id the last next-fare-code answer carried. */
    @JvmStatic
    var fareCodeId: String? = null

    /** Set while a wallet creation the user asked for is in progress. */
    @JvmStatic
    var isWalletCreate: Boolean = false
}

/** Intent extras of the wallet screens. */
object AppConstants {
    const val KEY_EMAIL = "KEY_EMAIL"
}

/** Codes and descriptions of the errors the wallet screens report. */
object ErrorConstants {
    const val CREATE_WALLET_ERROR_CODE = "CREATE_WALLET_ERROR"
    const val CREATE_WALLET_ERROR_DESCRIPTION = "The wallet could not be created."
}

/** The state of a request the screen follows: running, done with its data, or failed. */
sealed class DataResult<out T> {
    object Loading : DataResult<Nothing>()
    data class Success<T>(val data: T) : DataResult<T>()
    data class Error(val message: String?) : DataResult<Nothing>()
}

/**
 * Tells the user a feature failed: a dialog titled with the failure's description, showing the
 * server's message when there is one, else the error code.
 */
fun functionalityError(activity: Activity?, code: String, description: String, message: String?) {
    if (activity == null || activity.isFinishing) return
    AlertDialog.Builder(activity)
        .setTitle(description)
        .setMessage(if (message.isNullOrBlank()) code else message)
        .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        .create()
        .show()
}
