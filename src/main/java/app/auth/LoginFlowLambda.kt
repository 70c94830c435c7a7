/*
 * Starts login by checking connectivity, then runs first authentication and saves the response.
 * Success clears loading and sends true on loadingState2 for its collector to continue. Failure
 * posts an error message and clears loading.
 */
package app.auth

import com.prinovik.base.model.FirstAuthResponse
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.R
import result.ErrorResult
import result.SuccessResult

class LoginFlowLambda(private val viewModel: LoginViewModel,) {

    suspend operator fun invoke() {
            // When offline it posts the network error and returns before loading is ever switched
            // on.
            if (!AppUtils2.isNetworkAvailable(viewModel.context)) {
                viewModel.errorLiveData.postValue(viewModel.context.getString(R.string.error_network_unavailable))
                return
            }
            viewModel.loadingLiveData.postValue(true)

            when (val result = viewModel.authService.authenticateFirst()) {
                is SuccessResult -> {
                    // The nullable cast lets null data through to saveAuthResponse instead of
                    // throwing at the cast.
                    val authData = result.data as FirstAuthResponse?
                    AppHelper.saveAuthResponse(viewModel.context, authData)
                        viewModel.loadingLiveData.postValue(false)

                        viewModel.loadingState2.send(true)
                }

                is ErrorResult -> {
                    viewModel.errorLiveData.postValue(viewModel.getErrorMessage(result.exception))
                    viewModel.loadingLiveData.postValue(false)
                }


            }


        }
}
