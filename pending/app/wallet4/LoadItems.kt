package app.wallet4

suspend fun WalletViewModel.loadItems(){val items:List<VirtualFareMedia>?
try{items=repository.fetchItems()}
catch(e:Exception){errorMessage(e)
items=null}
if(items!=null)walletsLive.value=items
loadingLive.value=false}
