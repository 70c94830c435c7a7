package app.wallet4

suspend fun WalletViewModel.loadHistory(){val transfers:List<backend.TransferWallet>?
try{transfers=repository.fetchHistory()}
catch(e:Exception){errorData.value=e.message
transfers=null}
if(transfers!=null)transfers.value=transfers
loadingState.value=false}
