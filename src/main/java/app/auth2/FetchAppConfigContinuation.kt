/*
 * Fetches the app config and saves it twice, once as Gson JSON text and once as an object, before
 * publishing it; otherwise it posts an error message, and the loading flag is cleared on both
 * outcomes.
 */
package app.auth2

import com.prinovik.base.model.AppConfigResponse
import com.google.gson.Gson
import result.ErrorResult
import result.SuccessResult

internal suspend fun AuthViewModel.fetchAppConfig() {
    val result = api.fetchAppConfig()
    when (result) {
        is SuccessResult -> {
            val body = result.data as AppConfigResponse
            val configJson = Gson().toJson(body)
            saveAppConfigJson(configJson)
            saveAppConfig(body)
            appConfigLiveData.postValue(body)
        }
        is ErrorResult -> {
            errorLiveData.postValue(toErrorMessage(result.exception))
        }
    }
    loadingLiveData.postValue(false)
}
