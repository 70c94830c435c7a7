/*
 * Fetches purchase list 2 into products; on failure it keeps the old value and records the
 * message.
 */
package app.wallet4

import com.prinovik.purchase.models.Products as Purchase

suspend fun WalletViewModel.loadSecondList(){var list:List<Purchase>?
try{list=appSettings.fetchPurchaseList(2)}
catch(e:Exception){errorData.value=e.message
list=null}
if(list!=null)products.value=list
loadingState.value=false}
