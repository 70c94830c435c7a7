/*
 * Sends the login request through the repository. On success it saves the returned account with
 * the request's password and publishes the response; otherwise it publishes an error message.
 * Either way it then clears the loading flag.
 */
package app.auth

import model.LoginObject
import model.LoginResponse
import result.ErrorResult
import result.SuccessResult

class ProfileUpdateCoroutine(
    private val viewModel: AccountViewModel,
    private val request: LoginObject
) {
    suspend operator fun invoke() {
        when (val result = viewModel.repository.login(request)) {
            is SuccessResult -> {
                val resp: LoginResponse = result.data as LoginResponse
                viewModel.saveUserAccount(resp.result, request.password)
                viewModel.accountLiveData.value = result.data
            }
            is ErrorResult -> viewModel.errorLiveData.value = viewModel.getErrorMessage(result.exception)
        }
        viewModel.loadingLiveData.value = false
    }
}
