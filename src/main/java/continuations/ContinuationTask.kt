package continuations

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/**
 * A Tasks continuation that drops the previous task's result (and failure), so the next job in a
 * serial queue runs even after one failed.
 */
class ContinuationTask : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? = null
}
