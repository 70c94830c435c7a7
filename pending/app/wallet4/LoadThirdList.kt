package app.wallet4

suspend fun WalletViewModel.loadThirdList(){val items:List<GfAccountResponse>?
try{items=appSettings.fetchPurchaseList(3)}
catch(e:Exception){errorLive.value=e.message
items=null}
if(items!=null)statusLive.value=items
loadingLive.value=false}
