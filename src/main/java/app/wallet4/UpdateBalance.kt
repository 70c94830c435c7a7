/*
 * Computes the displayed balance as the fetched balance minus the sum of the stored wallet
 * entries' fares.
 */
package app.wallet4

import app.ticketing.BalanceInfo
import app.util2.AppUtils2.formatTwoDecimals
import result.ErrorResult
import result.SuccessResult

suspend fun WalletViewModel.updateBalance(){val balance:Float?
when(val result=repository.fetchBalance()){is SuccessResult->{var sum=0.0
// Each fare goes through formatTwoDecimals and is parsed back before it is added, and the sum is
// formatted again.
for(item in db.walletDao().getAll()){val fare=item.fare
sum+=formatTwoDecimals(fare).toDouble()}
val total=formatTwoDecimals(sum).toFloat()
// Example: fares summing to 3.75 against a balance of 10 give 6.25.
balance = (result.data as BalanceInfo).balance.toFloat()?.let{it-total}}
is ErrorResult->{errorData.value=getErrorMessage(result.exception)
balance=null}}
// On error balance is null, so the old value stays.
if(balance!=null)this.balance.value=balance
loadingState.value=false}
