package app.auth

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Biometric sign-in runs in a coroutine with this handler: an exception it does not catch itself is logged
 * instead of crashing the app.
 */
class BiometricLoginErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("BiometricLoginErrorHandler", "Uncaught failure", exception)
    }
}
