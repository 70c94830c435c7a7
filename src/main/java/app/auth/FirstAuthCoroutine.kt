/*
 * Runs the customer service's first authentication. On success it saves the response through
 * AppHelper and then publishes it to backgroundLiveData; on failure it publishes an error message.
 */
package app.auth

import app.util2.AppHelper
import com.prinovik.base.model.FirstAuthResponse
import result.ErrorResult
import result.SuccessResult

class FirstAuthCoroutine(
    private val viewModel: AccountViewModel
) {
    suspend operator fun invoke() {
        when(val result = viewModel.customerService.authenticateFirst()) {
            is SuccessResult -> {
                AppHelper.saveAuthResponse(viewModel.application2, result.data as FirstAuthResponse)
                viewModel.backgroundLiveData.value = result.data
            }
            is ErrorResult -> { viewModel.errorLiveData.value = viewModel.getErrorMessage(result.exception) }
        }
        // Runs after both branches, so loading ends on success and on failure alike.
        viewModel.loadingLiveData.value = false
    }
}
