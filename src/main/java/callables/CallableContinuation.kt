package callables

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.util.concurrent.Callable

/**
 * A Tasks continuation that runs the callable once the previous task is done, whatever its outcome,
 * and gives the callable's value (a serial work queue chains its jobs this way).
 */
class CallableContinuation(private val callable: Callable<*>, private val mode: Int) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? = callable.call()
}
