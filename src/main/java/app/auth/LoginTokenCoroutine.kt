/*
 * Logs in with a username and password. On success it stores the access token and its expiry time,
 * starts the ID card and template fetches for userId, and publishes the auth response; on failure
 * it publishes an error message.
 */
package app.auth

import app.util2.AppUtils2
import com.prinovik.base.model.FirstAuthResponse
import result.ErrorResult
import result.SuccessResult

class LoginTokenCoroutine(
    private val viewModel: AccountViewModel,
    private val username: String,
    private val password: String,
    private val userId: String
) {
    suspend operator fun invoke() {
        when(val result = viewModel.customerService.authenticate(username, password)) {
            is SuccessResult -> {
                val res: FirstAuthResponse = result.data as FirstAuthResponse
                AppUtils2.saveZentalioString(viewModel.application2, "access_token", res.access_token)
                // The expiry is in epoch milliseconds because expires_in is treated as seconds: a
                // value of 3600 becomes now plus 3,600,000, stored as a string.
                AppUtils2.saveZentalioString(viewModel.application2, "session_auth_time", "${System.currentTimeMillis() + res.expires_in * 1000}")
                viewModel.fetchCustomerIdCard(userId)
                viewModel.fetchUserTemplate(userId)
                viewModel.authRequestLiveData.value = result.data
            }
            is ErrorResult -> {
                viewModel.errorLiveData.value = viewModel.getErrorMessage(result.exception)
                viewModel.loadingLiveData.value = false
                // The early return skips the final line, so loading is cleared here instead.
                return
            }
        }
        viewModel.loadingLiveData.value = false
    }
}
