package app.core

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Completion listener of the in-app review request. The ticket screen only asks for the review
 * flow; the outcome is logged.
 */
class ReviewDoneListener<T>(private val mode: Int) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        if (task.isSuccessful) {
            Log.d("ReviewDoneListener", "review flow $mode ready")
        } else {
            Log.d("ReviewDoneListener", "review flow $mode failed: " + task.exception?.message)
        }
    }
}
