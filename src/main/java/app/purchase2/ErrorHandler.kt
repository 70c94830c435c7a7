package app.purchase2

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The exception handler the launches of the view models and screens pass in: an uncaught failure
 * of the coroutine is logged instead of crashing the app. Callers pass CoroutineExceptionHandler.Key.
 */
class ErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("ErrorHandler", "coroutine failed", exception)
    }
}
