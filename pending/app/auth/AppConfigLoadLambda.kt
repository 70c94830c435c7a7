package app.auth

import result.ErrorResult
import result.SuccessResult

class AppConfigLoadLambda(private val viewModel: LoginViewModel) {

    suspend operator fun invoke() {
            when (val configResult = viewModel.authService.getAppConfig()) {
                is SuccessResult -> {
                    val configResponse = configResult.data
                    val json = r5.n_2().i(configResponse)
                    // The JSON copy is saved before the config is applied; on error nothing is
                    // saved or applied.
                    viewModel.saveConfig(json)
                    viewModel.applyConfig(configResponse)
                }
                is ErrorResult -> {
                    viewModel.getErrorMessage(configResult.exception)
                }
            }
        }
}
