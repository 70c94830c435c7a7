/*
 * Loads wallet items once; a failure is passed to getErrorMessage and the old items remain.
 */
package app.wallet4

import com.prinovik.welsario.model.RetrieveWalletIdResponse.Result as VirtualFareMedia

suspend fun WalletViewModel.loadItems(){var items:List<VirtualFareMedia>?
try{items=repository.fetchItems()}
catch(e:Exception){getErrorMessage(e)
items=null}
if(items!=null)wallets.value=items
// Cleared after either outcome, so loading never stays on after a caught failure.
loadingState.value=false}
