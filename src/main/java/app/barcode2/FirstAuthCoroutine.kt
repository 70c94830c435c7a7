/*
 * Runs the first authentication call, publishes the response, and saves it only when its access
 * token is non-empty. Here loading is cleared only on failure.
 */
package app.barcode2

import android.app.Application
import com.prinovik.base.model.FirstAuthResponse
import result.ErrorResult
import result.SuccessResult
import app.util2.AppHelper

suspend fun ProfileViewModel.firstAuth() {
    when (val res = repository.authenticateFirst()) {
        is SuccessResult -> {
            firstAuthLiveData.postValue(res.data)
            // A null access_token throws at the !! check.
            if ((res.data as FirstAuthResponse).access_token!!.isNotEmpty()) {
                AppHelper.saveAuthResponse(getApplication<Application>(), res.data as FirstAuthResponse)
            }
        }
        is ErrorResult -> {
            errorLiveData.postValue(errorMessage(res.exception))
            loadingLiveData.postValue(false)
        }
    }
}
