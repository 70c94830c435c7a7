/*
 * Runs a login through the repository and publishes the account or a mapped error, then ends the
 * loading state.
 */
package async

import app.auth.LoginViewModel
import result.ErrorResult
import result.SuccessResult

suspend fun LoginViewModel.loginSuspend(username: String, password: String) {
    when (val result = loginRepository.login(username, password)) {
        is SuccessResult -> {
            loginState.value = result.data
        }
        is ErrorResult -> {
            errorState.value = mapError(result.exception)
        }
    }
    // Runs after either result branch, so loading clears on success and on error alike.
    loading.value = false
}
