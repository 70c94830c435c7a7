package app.purchase

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Hands a task's result to callback. mode tells the call sites apart (23: Places predictions,
 * 24: Places place details).
 */
class TaskSuccessListener(private val callback: (Any?) -> Unit, val mode: Int) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        callback(result)
    }
}
