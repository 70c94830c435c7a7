package app.wallet4

suspend fun WalletViewModel.loadHistory(){val transfers:List<backend.TransferWallet>?
try{transfers=repository.fetchHistory()}
catch(e:Exception){errorLive.value=e.message
transfers=null}
if(transfers!=null)transferLive.value=transfers
loadingLive.value=false}
