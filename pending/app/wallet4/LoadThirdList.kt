package app.wallet4

suspend fun WalletViewModel.loadThirdList(){val items:List<GfAccountResponse>?
try{items=appSettings.fetchPurchaseList(3)}
catch(e:Exception){errorData.value=e.message
items=null}
if(items!=null)statusLive.value=items
loadingState.value=false}
