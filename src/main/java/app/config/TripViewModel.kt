package app.config

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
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
 * Every screen's session view model (BaseActivity.authViewModel): it renews the client token and
 * the signed-in user's session when they expire and keeps the app config fresh.
 * authTokenResult carries the progress (true while a renewal runs), sessionResult an error message
 * and refreshResult true when the session could not be renewed (the screen then starts again from
 * the client token, or as a guest). sessionEvent carries each renewed session.
 */
class TripViewModel(application: Application, val repository: ApiRepository) : AppConfigViewModel(application) {

    val authTokenResult = MutableLiveData<Boolean>()
    val sessionResult = MutableLiveData<String>()
    val refreshResult = MutableLiveData<Boolean>()
    val sessionEvent = MutableLiveData<Any?>()

    /** Gets a new client token (the first authentication) and stores it with its expiry. */
    fun refreshAuthToken() {
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            authTokenResult.value = true
            when (val result = repository.authenticateFirst()) {
                is SuccessResult -> AppHelper.saveAuthResponse(getApplication(), result.data as FirstAuthResponse?)
                is ErrorResult -> getErrorMessage(result.exception)?.let { sessionResult.value = it }
            }
            authTokenResult.value = false
        }
    }

    /** Signs the stored user in again and stores the new session token and its expiry. */
    fun refreshSession() {
        val app = getApplication<Application>()
        val email = AppUtils2.getZentalioString(app, "email")
        val password = AppUtils2.getZentalioString(app, "password")
        if (email == "No_Data_Assigned" || password == "No_Data_Assigned") return
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            authTokenResult.value = true
            when (val result = repository.authenticate(email, password)) {
                is SuccessResult -> {
                    val response = result.data as FirstAuthResponse
                    AppUtils2.saveZentalioString(app, "access_token", response.access_token)
                    AppUtils2.saveZentalioString(
                        app, "session_auth_time", "${System.currentTimeMillis() + response.expires_in * 1000}"
                    )
                    sessionEvent.value = response
                }
                is ErrorResult -> {
                    getErrorMessage(result.exception)
                    refreshResult.value = true
                }
            }
            authTokenResult.value = false
        }
    }

    /** The launcher's start of the session: a fresh client token. */
    fun initialize() {
        refreshAuthToken()
    }

    /** The launcher's load of the signed-in user's session. */
    fun loadAccount() {
        refreshSession()
    }

    /** Starts again from the client token after a failed session renewal. */
    fun refreshAuth() {
        refreshAuthToken()
    }

    /** Goes on as a guest: guest client token. */
    fun startGuestSession() {
        AppHelper.isGuestUser = true
        refreshAuthToken()
    }

    /** Forgets the session token, so the next screen signs the user in again. */
    fun clearSession() {
        val app = getApplication<Application>()
        AppUtils2.saveZentalioString(app, "session_auth_time", "0")
    }

    /** Clears the results already delivered, so observers see only new ones (false: no renewal needed). */
    fun reset() {
        sessionResult.value = null
        refreshResult.value = false
        sessionEvent.value = null
    }

    /** Loads the app config again and stores and applies it. */
    suspend fun refreshConfig() {
        when (val result = repository.getAppConfig()) {
            is SuccessResult -> {
                val config = result.data as AppConfigResponse
                saveAppConfig(Gson().toJson(config))
                applyServerConfig(config)
            }
            is ErrorResult -> getErrorMessage(result.exception)
        }
    }

    /** The home screen's refresh when it comes back online. */
    fun onRefresh() {
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) { refreshConfig() }
    }
}
