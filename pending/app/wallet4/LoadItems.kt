package app.wallet4

suspend fun WalletViewModel.loadItems(){val items:List<VirtualFareMedia>?
try{items=repository.fetchItems()}
catch(e:Exception){getErrorMessage(e)
items=null}
if(items!=null)wallets.value=items
loadingState.value=false}
