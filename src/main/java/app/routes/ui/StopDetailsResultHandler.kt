/*
 * Applies one kind of view-model result to a StopDetailsFragment's views: kind 0 takes a pattern
 * list, kind 1 a loading flag, and any other kind a message that triggers the server-issue alert.
 */
package app.routes.ui

import app.base.BaseActivity
import android.util.Log
import android.view.View
import app.routes.adapter.PatternHolder
import com.prinovik.R

class StopDetailsResultHandler(
    private val owner: StopDetailsFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                // An empty list leaves the current adapter in place; results arriving after
                // onDestroyView throw on the !! binding access.
                val patternsList = result as List<*>
                Log.d("DATA", patternsList.toString())
                if (patternsList.isNotEmpty()) {
                    val adapter = PatternHolder(patternsList, owner, 1)
                    owner.nextBusesBinding!!.busList.adapter = adapter
                }
            }

            1 -> {
                val isLoading = result as Boolean
                owner.nextBusesBinding!!.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            }

            else -> {
                // The cast only checks the type; a non-String throws, and the message text is
                // never shown.
                result as String
                (owner.context as BaseActivity).showAlert(
                    owner.getString(R.string.v2_error_title),
                    owner.getString(R.string.v2_server_issue),
                    false
                )
            }
        }
    }
}
