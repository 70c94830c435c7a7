/*
 * Runs the first authentication step and saves the response. Guest users also get the access token
 * and an expiry time stored, and their wallets refreshed and fetched, before LoginCompleted is
 * emitted. Non-guest success returns early without navigating. Errors post a message and clear
 * loading.
 */
package app.auth

import com.prinovik.base.model.FirstAuthResponse
import app.util2.AppHelper
import app.util2.AppUtils2
import navigation.LoginCompleted
import result.ErrorResult
import result.SuccessResult

class FirstAuthLambda(private val viewModel: LoginViewModel,) {

    suspend operator fun invoke() {
        viewModel.loadingLiveData.postValue(true)

        when (val result = viewModel.authService.authenticateFirst()) {
            is SuccessResult -> {
                // Casts the untyped result data, so any other type throws ClassCastException.
                val authData = result.data as FirstAuthResponse
                AppHelper.saveAuthResponse(viewModel.context, authData)
                if (!AppHelper.isGuestUser) return
                val accessToken = authData.access_token
                AppUtils2.saveZentalioString(viewModel.context, "access_token", accessToken)

                // session expiry as epoch millis
                val expiry = System.currentTimeMillis() + authData.expires_in * 1000
                // For example, expires_in 3600 adds 3,600,000 ms, so the stored decimal string is
                // one hour after the current time.
                AppUtils2.saveZentalioString(viewModel.context, "session_auth_time", expiry.toString())


                    viewModel.refreshWallets()
                    viewModel.fetchAvailableWallet()
            }

            is ErrorResult -> {
                viewModel.errorLiveData.postValue(viewModel.getErrorMessage(result.exception))
                viewModel.loadingLiveData.postValue(false)
                return
            }
        }

        viewModel.navigationEvents.emit(LoginCompleted)
    }
}
