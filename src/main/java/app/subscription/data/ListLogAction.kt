/*
 * Logs a list's size at error level under a fixed repository tag.
 */
package app.subscription.data

import android.util.Log

class ListLogAction {
    suspend operator fun invoke(value: List<Any?>) {
        Log.e("REPOSITORY DB *** ", value.size.toString())
    }
}
