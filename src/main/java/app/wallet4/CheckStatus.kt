/*
 * Fetches the status and, only on an error result, stores a readable message in errorData.
 */
package app.wallet4

import result.ErrorResult
import result.SuccessResult

suspend fun WalletViewModel.checkStatus(){when(val result=repository.fetchStatus()){is SuccessResult->{}
is ErrorResult->errorData.value=getErrorMessage(result.exception)}}
