/*
 * Fetches account details for this device's id, posts either the account or an error message, and
 * then clears the loading flag.
 */
package app.auth2

import app.util2.AppHelper
import result.ErrorResult
import result.SuccessResult

internal suspend fun AuthViewModel.fetchAccount() {
    val result = api.fetchDetails(AppHelper.getDeviceId(context))
    when (result) {
        is SuccessResult -> {
            accountLiveData.postValue(result.data)
        }
        is ErrorResult -> {
            errorLiveData.postValue(toErrorMessage(result.exception))
        }
    }
    loadingLiveData.postValue(false)
}
