/*
 * Publishes a contents list as pendingWallets and ends loading; collectFlow calls this for each
 * emission.
 */
package app.wallet4

import com.prinovik.ticketing.models.WalletContents

suspend fun WalletViewModel.storeItems(items:List<WalletContents>){pendingWallets.value=items
loadingState.value=false}
