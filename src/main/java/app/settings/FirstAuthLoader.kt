/*
 * Runs the first authentication call and publishes the response to firstAuthLiveData on success,
 * or an error message to successEvent on failure.
 */
package app.settings

import android.app.Application
import result.ErrorResult
import result.SuccessResult
import app.util2.AppHelper
import com.prinovik.base.model.FirstAuthResponse

suspend fun SettingsViewModel.loadFirstAuth() {

    // Authenticate and keep the returned access token
    when (val authResponse = authRepository.authenticateFirst()) {

        is SuccessResult -> {
            val authenticateUser = authResponse.data as FirstAuthResponse
            // A null token counts as length 0, so it is not saved, yet firstAuthLiveData is still
            // set and its observers proceed.
            val tokenLength = authenticateUser.access_token?.length ?: 0

            if(tokenLength>0) {
                AppHelper.saveAuthResponse(getApplication<Application>(), authenticateUser)
            }
            firstAuthLiveData.value = authenticateUser

        }
        is ErrorResult -> {
            successEvent.value = getErrorMessage(authResponse.exception)
            // Only the error path clears loadingState here; on success it is left as it is for the
            // steps that follow.
            loadingState.value = false
        }
    }
}
