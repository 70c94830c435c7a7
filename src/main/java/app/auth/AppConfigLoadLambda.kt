/*
 * Fetches the app config from the auth service. On success it saves the response as Gson JSON and
 * then applies it to the view model; on error it only computes an error message.
 */
package app.auth

import com.prinovik.base.model.AppConfigResponse
import com.google.gson.Gson
import result.ErrorResult
import result.SuccessResult

class AppConfigLoadLambda(private val viewModel: LoginViewModel) {

    suspend operator fun invoke() {
            when (val configResult = viewModel.authService.getAppConfig()) {
                is SuccessResult -> {
                    // Casts the untyped result data, so any other type throws ClassCastException.
                    val configResponse = configResult.data as AppConfigResponse
                    val json = Gson().toJson(configResponse)
                    viewModel.saveAppConfig(json)
                    viewModel.applyServerConfig(configResponse)
                }
                is ErrorResult -> {
                    viewModel.getErrorMessage(configResult.exception)
                }
            }
        }
}
