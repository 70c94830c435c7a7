/*
 * Logs in with the given username and password through the OTP view model's auth API. It posts the
 * returned user data as-is on success, or a message derived from the exception on failure. Loading
 * is cleared in both cases.
 */
package app.auth

import result.ErrorResult
import result.SuccessResult

// -----------------------------------------------------------------------
//  ErrorResult(exception) →
//      errorLiveData ← getErrorMessage(result.exception)
//  (falls through → loadingLiveData ← false)
// -----------------------------------------------------------------------
class CredentialLoginLambda(
    private val viewModel: OtpViewModel,
    private val username: String,
    private val password: String,
) {

    suspend operator fun invoke() {
            when (val result = viewModel.authApi.loginWithCredentials(username, password)) {
                is SuccessResult -> {
                    // result.data goes out uncast, so userLiveData receives whatever type
                    // loginWithCredentials returns.
                    viewModel.userLiveData.postValue(result.data)
                }
                is ErrorResult -> {
                    viewModel.errorLiveData.postValue(viewModel.getErrorMessage(result.exception))
                }
            }
            viewModel.loadingLiveData.postValue(false)
        }
}
