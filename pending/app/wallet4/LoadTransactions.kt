package app.wallet4

suspend fun WalletViewModel.loadTransactions(){val list:List<TransactionType>?
try{list=ticketStore.fetchTransactions()}
catch(e:Exception){errorData.value=e.message
list=null}
// Bonus ride config is initialised only on success, before the list is published.
if(list!=null){initBonusRideConfig()
contents.value=list}
loadingState.value=false}
