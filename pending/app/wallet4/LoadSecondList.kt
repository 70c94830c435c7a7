package app.wallet4

suspend fun WalletViewModel.loadSecondList(){val list:List<Purchase>?
try{list=appSettings.fetchPurchaseList(2)}
catch(e:Exception){errorLive.value=e.message
list=null}
if(list!=null)productsLive.value=list
loadingLive.value=false}
