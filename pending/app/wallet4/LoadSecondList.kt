package app.wallet4

suspend fun WalletViewModel.loadSecondList(){val list:List<Purchase>?
try{list=appSettings.fetchPurchaseList(2)}
catch(e:Exception){errorData.value=e.message
list=null}
if(list!=null)products.value=list
loadingState.value=false}
