/*
 * Subscribes to the wallet stream and hands each emitted list to storeItems, which publishes it
 * and ends loading.
 */
package app.wallet4

import kotlinx.coroutines.flow.collectLatest

suspend fun WalletViewModel.collectFlow(){
    val flow = try {
        repository.observeWallets()
    } catch (exception: Exception) {
        // If the flow cannot be obtained, loading ends and the null result skips collection.
        getErrorMessage(exception); loadingState.value = false; null
    }
    // collectLatest cancels an unfinished storeItems call when a newer list arrives.
    flow?.collectLatest { storeItems(it) }
}
