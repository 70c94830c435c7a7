/*
 * Fetches purchases and refreshes wallets on success, or records the error message on failure.
 */
package app.wallet4

import result.ErrorResult
import result.SuccessResult

suspend fun WalletViewModel.processResult(){when(val result=ticketStore.fetchPurchases()){is SuccessResult-> refreshWallets()
is ErrorResult->errorData.value=getErrorMessage(result.exception)}
loadingState.value=false}
