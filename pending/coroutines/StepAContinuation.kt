/*
 * Keeps the suspended state of SafeApiCaller.fetchAppConfig. On resume it stores the result's
 * value, sets the sign bit of label, and calls fetchAppConfig again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import app.api.SafeApiCaller
import kotlin.coroutines.jvm.internal.ContinuationImpl

class StepAContinuation(
    val owner: SafeApiCaller,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return owner.fetchAppConfig(this)
    }
}
