/*
 * Suspend function object that logs each received list's size at error level.
 */
package app.repository.flow

import android.util.Log

class ListSizeLogger : suspend (List<*>) -> Unit {
    override suspend fun invoke(list: List<*>) {
        Log.e("REPOSITORY DB *** ", list.size.toString())
    }
}
