package app.trip.address

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.purchase2.ErrorHandler
import app.util2.AppHelper
import app.util2.AppUtils2
import app.wallet3.ApiRepository
import com.google.gson.Gson
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.model.FirstAuthResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

/**
 * The launcher's view model. On creation it gets the client token (launchState: true when the app
 * can go on, false when offline or the token call failed); fetchAppConfig loads, stores and applies
 * the app config (configState, null when it could not be loaded, so the stored config is used) and
 * then reports the step as done on successEvent.
 */
class ActivationChoiceListener(
    application: Application,
    private val repository: ApiRepository
) : AndroidViewModel(application) {

    val launchState = MutableLiveData<Boolean>()
    val configState = MutableLiveData<AppConfigResponse?>()
    val successEvent = MutableLiveData<String>()

    /** Writes the loaded config into the preferences the screens read. */
    private val configWriter = AppConfigViewModel(application)

    init {
        authenticate()
    }

    /** Gets the client token; the result goes to launchState. */
    fun authenticate() {
        val app = getApplication<Application>()
        if (!AppUtils2.isNetworkAvailable(app)) {
            launchState.value = false
            return
        }
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            when (val result = repository.authenticateFirst()) {
                is SuccessResult -> {
                    AppHelper.saveAuthResponse(app, result.data as FirstAuthResponse?)
                    launchState.value = true
                }
                is ErrorResult -> {
                    configWriter.getErrorMessage(result.exception)
                    launchState.value = false
                }
            }
        }
    }

    fun fetchAppConfig() {
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            when (val result = repository.getAppConfig()) {
                is SuccessResult -> {
                    val config = result.data as AppConfigResponse
                    configWriter.saveAppConfig(Gson().toJson(config))
                    configWriter.applyServerConfig(config)
                    configState.value = config
                }
                is ErrorResult -> {
                    configWriter.getErrorMessage(result.exception)
                    configState.value = null
                }
            }
            successEvent.value = "config"
        }
    }

    /** Reports the last finished step again (the launcher checks it once more). */
    fun repeatLastStep() {
        successEvent.value = successEvent.value ?: "config"
    }
}
