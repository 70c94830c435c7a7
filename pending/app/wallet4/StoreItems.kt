package app.wallet4

/**
 * Replaces the pending orders as a whole and ends the loading state.
 */
suspend fun WalletViewModel.storeItems(items:List<PurchaseOrder>){pendingLive.value=items
loadingLive.value=false}
