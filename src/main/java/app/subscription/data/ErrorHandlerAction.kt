/*
 * Reports a flow failure: stackTrace 0 prints the cause's message, 1 prints its stack trace, and
 * any other value prints nothing.
 */
package app.subscription.data

import kotlinx.coroutines.flow.FlowCollector

class ErrorHandlerAction(private val stackTrace:Int) {
    suspend operator fun invoke(exception: FlowCollector<*>, cause: Throwable) {
        when (stackTrace) {
            0->{ print(cause.localizedMessage ) }
            1->{ cause.printStackTrace() }
        }
    }
}
