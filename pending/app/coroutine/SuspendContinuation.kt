/*
 * Continuation that, on resume, keeps the result, sets the sign bit of label and re-enters
 * owner.safeApiCall, passing itself as the continuation.
 */
package app.coroutine

import app.util.ResultHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendContinuation(
    private val owner: ResultHelper, continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return owner.safeApiCall(null, null, this)
    }
}
