package app.auth2

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.api.SafeApiCaller
import app.config.AppConfigViewModel
import app.purchase2.ErrorHandler
import com.prinovik.base.model.AppConfigResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import model.SMSAuthStatusResponse

/**
 * The SMS sign-in (SmsAuthActivity): loads the app config (configData), checks this device's
 * account status after the SMS was sent (smsState / accountLiveData), and reports loading and
 * error messages. loading/loadingLiveData and configData/appConfigLiveData are the same data.
 */
class AuthViewModel(application: Application, val api: SafeApiCaller) : AppConfigViewModel(application) {

    val loading = MutableLiveData<Boolean>()
    val loadingLiveData: MutableLiveData<Boolean> get() = loading
    val configData = MutableLiveData<AppConfigResponse>()
    val appConfigLiveData: MutableLiveData<AppConfigResponse> get() = configData
    val errorLiveData = MutableLiveData<String?>()
    val accountLiveData = MutableLiveData<Any?>()
    /**
     * The SMS sign-in state SmsStateHandler takes: true once the device's status (each answer
     * fetchAccount posts to accountLiveData) says the backend has the SMS ("VERIFIED").
     */
    val smsState: LiveData<Any?> = accountLiveData.map { (it as? SMSAuthStatusResponse)?.getStatus() == "VERIFIED" }

    /** True once the SMS has been handed over; the screen then shows the code entry. */
    var smsSent: Boolean = false

    /** The same flag under the name the send button's listener sets before opening the SMS app. */
    var smsLaunched: Boolean
        get() = smsSent
        set(value) {
            smsSent = value
        }

    /** Keeps the config as JSON (the stored form the other screens read). */
    fun saveAppConfigJson(json: String?) {
        saveAppConfig(json)
    }

    /** Applies the loaded config. */
    fun saveAppConfig(config: AppConfigResponse) {
        applyServerConfig(config)
    }

    fun toErrorMessage(exception: Exception): String? = getErrorMessage(exception)

    /** The countdown's tick while the code is awaited: the account status is checked again. */
    fun onResendTimeout() {
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            fetchAccount()
        }
    }

    /** The device's account status is checked and goes to smsState (smsSent is set by the send button). */
    fun sendSmsCode() {
        loading.value = true
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            fetchAccount()
        }
    }
}
