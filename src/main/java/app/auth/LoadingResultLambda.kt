/*
 * Fetches the account through the OTP view model's auth API. Either the data goes to
 * successLiveData or a message derived from the exception goes to errorLiveData.
 */
package app.auth

import result.ErrorResult
import result.SuccessResult

// -----------------------------------------------------------------------
//  ErrorResult(exception) →
//      errorLiveData ← getErrorMessage(result.exception)
//  (falls through → loadingLiveData ← false)
// -----------------------------------------------------------------------
class LoadingResultLambda(private val viewModel: OtpViewModel) {

    suspend operator fun invoke() {
            when (val result = viewModel.authApi.fetchAccount()) {
                is SuccessResult -> {
                    // result.data goes out uncast, so successLiveData receives whatever type
                    // fetchAccount returns.
                    viewModel.successLiveData.postValue(result.data)
                }
                is ErrorResult -> {
                    viewModel.errorLiveData.postValue(viewModel.getErrorMessage(result.exception))
                }
            }
            viewModel.loadingLiveData.postValue(false)
        }
}
