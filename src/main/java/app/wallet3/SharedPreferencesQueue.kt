package app.wallet3

import android.content.SharedPreferences
import java.util.ArrayDeque

/**
 * A queue of strings kept in [preferences] under [key], each item followed by [separator]; the queue
 * is read back from the stored value when created.
 */
class SharedPreferencesQueue(
    @JvmField val preferences: SharedPreferences,
    @JvmField val key: String,
    @JvmField val separator: String,
) {
    @JvmField
    val queue = ArrayDeque<String>()

    init {
        val stored = preferences.getString(key, "") ?: ""
        if (stored.isNotEmpty()) {
            for (item in stored.split(separator)) {
                if (item.isNotEmpty()) queue.add(item)
            }
        }
    }
}
