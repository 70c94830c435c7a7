/*
 * Loads wallet contents from ticketStore and publishes them, recording any failure message.
 */
package app.wallet4

import com.prinovik.ticketing.models.WalletContents as TransactionType

suspend fun WalletViewModel.loadTransactions(){var list:List<TransactionType>?
try{list=ticketStore.fetchTransactions()}
catch(e:Exception){errorData.value=e.message
list=null}
// initBonusRideConfig runs only on success and before contents changes.
if(list!=null){initBonusRideConfig()
contents.value=list}
loadingState.value=false}
