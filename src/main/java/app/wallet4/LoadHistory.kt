/*
 * Loads transfer history once; on failure the exception message goes to errorData and the previous
 * list stays.
 */
package app.wallet4

import app.ticketing.ActivityRecord as TransferWallet

suspend fun WalletViewModel.loadHistory(){var transfers:List<TransferWallet>?
try{transfers=repository.fetchHistory()}
catch(e:Exception){errorData.value=e.message
transfers=null}
if(transfers!=null)this.transfers.value=transfers
// Reached on both paths, so the spinner stops whether or not the fetch worked.
loadingState.value=false}
