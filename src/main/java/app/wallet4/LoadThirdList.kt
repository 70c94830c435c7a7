/*
 * Fetches purchase list 3 into statusLive; a failure records its message and leaves statusLive
 * unchanged.
 */
package app.wallet4

import com.prinovik.purchase.models.Products as GfAccountResponse

suspend fun WalletViewModel.loadThirdList(){var items:List<GfAccountResponse>?
try{items=appSettings.fetchPurchaseList(3)}
catch(e:Exception){errorData.value=e.message
items=null}
if(items!=null)statusLive.value=items
loadingState.value=false}
