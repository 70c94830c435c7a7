package app.auth

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The forgot-password status request runs in a coroutine with this handler: an exception it does not catch itself is logged
 * instead of crashing the app.
 */
class FetchStatusErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("FetchStatusErrorHandler", "Uncaught failure", exception)
    }
}
