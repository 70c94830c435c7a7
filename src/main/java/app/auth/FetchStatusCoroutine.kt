/*
 * Asks the repository for a status by key, publishes the response or an error message, and clears
 * the loading flag after either branch.
 */
package app.auth

import app.login.ui.ForgotPasswordResponse
import result.ErrorResult
import result.SuccessResult

class FetchStatusCoroutine(
    private val viewModel: AccountViewModel,
    private val key: String
) {
    suspend operator fun invoke() {
        when (val result = viewModel.repository.fetchStatus(key)) {
            is SuccessResult -> viewModel.updateLiveData.value = result.data as ForgotPasswordResponse?
            is ErrorResult -> viewModel.errorLiveData.value = viewModel.getErrorMessage(result.exception)
        }
        viewModel.loadingLiveData.value = false
    }
}
