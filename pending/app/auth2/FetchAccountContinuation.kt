package app.auth2

import app.util2.AppHelper
import result.ErrorResult
import result.SuccessResult

/**
 * The account is looked up by device id. Loading is cleared on both success and error.
 */
internal suspend fun AuthViewModel.fetchAccount() {
    val result = api.fetchDetails(AppHelper.getDeviceId(context))
    when (result) {
        is SuccessResult -> {
            accountLiveData.i(result.data)
        }
        is ErrorResult -> {
            errorLiveData.i(toErrorMessage(result.exception))
        }
    }
    loadingLiveData.i(false)
}
