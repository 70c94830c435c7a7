package store

import android.content.Context
import android.content.SharedPreferences

/**
 * A named preferences store of the wallet screens (the app settings, the ticket store): it keeps
 * when its data was last synced with the backend.
 */
class Store(context: Context, val name: String) {

    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** When this store's data was last synced (ms since the epoch); 0 when never. */
    fun getSyncTime(): Long = preferences.getLong(KEY_SYNC_TIME, 0L)

    fun setSyncTime(time: Long) {
        preferences.edit().putLong(KEY_SYNC_TIME, time).apply()
    }

    companion object {
        /** The store of the app settings. */
        const val SETTINGS = "wallet_settings"

        /** The store of the wallet's tickets (walletInfo rows). */
        const val TICKETS = "wallet_tickets"

        private const val KEY_SYNC_TIME = "sync_time"
    }
}
