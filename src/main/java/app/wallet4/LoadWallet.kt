/*
 * Looks up the stored wallet id, then follows that wallet's content stream into pendingWallets.
 */
package app.wallet4

import com.prinovik.ticketing.models.WalletContents as PurchaseOrder
import kotlinx.coroutines.flow.Flow

suspend fun WalletViewModel.loadWallet() {
    val flow: Flow<List<PurchaseOrder>>
    try {
        // The id comes from app.getString("walletId") and is passed to fetchWallet.
        flow = app.getString("walletId").let { appSettings.fetchWallet(it) }
    } catch (exception: Exception) {
        getErrorMessage(exception)
        errorData.value = exception.message
        loadingState.value = false
        // Returning here is required because flow is unassigned after a failure.
        return
    }
    // collect suspends while the stream lasts; each emission replaces pendingWallets.
    flow.collect { value ->
        pendingWallets.value = value
        loadingState.value = false
    }
}
