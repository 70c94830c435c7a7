package walletlist

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Loading the wallet list runs in a coroutine with this handler: an exception the job does not
 * catch itself is logged instead of crashing the app.
 */
class WalletExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("WalletExceptionHandler", "Loading the wallets failed", exception)
    }
}
