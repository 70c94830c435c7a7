package app.auth

import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.R
import result.ErrorResult
import result.SuccessResult

class LoginFlowLambda(private val viewModel: LoginViewModel,) {

    suspend operator fun invoke() {
            // With no network, only the error is shown; loading is never turned on and no request
            // is made.
            if (!AppUtils2.isNetworkAvailable(viewModel)) {
                viewModel.errorLiveData.i(viewModel.context.getString(R.string.error_network_unavailable))
                return
            }
            viewModel.loadingLiveData.i(true)

            when (val result = viewModel.authService.authenticateFirst()) {
                is SuccessResult -> {
                    val authData = result.data
                    AppHelper.saveAuthResponse(viewModel.context, authData)
                        // Loading is cleared before loadingState2 emits true. Unlike
                        // FirstAuthLambda, there is no guest-user check here.
                        viewModel.loadingLiveData.i(false)

                        viewModel.loadingState2.emit(true)
                }

                is ErrorResult -> {
                    viewModel.errorLiveData.i(viewModel.getErrorMessage(result.exception))
                    viewModel.loadingLiveData.i(false)
                }


            }


        }
}
