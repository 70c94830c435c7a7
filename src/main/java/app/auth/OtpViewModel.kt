/*
 * Keeps the state of the code verification step. verifyCodes checks the SMS and e-mail codes in a
 * coroutine of the view model's scope and puts the reply in verifyResult. resendOtp runs in the
 * caller's coroutine, asks for new codes and puts the reply in resendResult. In both, a failed
 * result is turned into a message by getErrorMessage and goes to successEvent.
 */
package app.auth

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.db.query.AuthApi
import app.purchase2.ErrorHandler
import app.util2.AppHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

/**
 * The code verification after sign-up (OtpVerificationActivity): verifying the SMS / e-mail
 * codes (verifyResult), sending them again (resendResult), and the login and account check that
 * follow (userLiveData, successLiveData). Errors go to errorLiveData and successEvent as messages.
 */
class OtpViewModel(application: Application, val authApi: AuthApi) : AppConfigViewModel(application) {

    val verifyResult = MutableLiveData<Any?>()
    val resendResult = MutableLiveData<Any?>()
    val userLiveData = MutableLiveData<Any?>()
    val successLiveData = MutableLiveData<Any?>()
    val errorLiveData = MutableLiveData<String?>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val showProgress = MutableLiveData<Boolean>()

    init {
        // Set at construction, so requests made through this view model carry the device ID.
        authApi.deviceId = AppHelper.getDeviceId(application)
    }

    fun verifyCodes(smsCode: String?, emailCode: String?) {
        loadingState.value = true
        // ErrorHandler logs anything the coroutine throws instead of letting it crash the app.
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            when (val result = authApi.verifyCodes(smsCode, emailCode)) {
                is SuccessResult -> verifyResult.value = result.data
                is ErrorResult -> successEvent.value = getErrorMessage(result.exception)
            }
            loadingState.value = false
        }
    }

    /**
     * Suspends in the caller's coroutine, so the caller picks the scope. showProgress is cleared
     * after either result.
     */
    suspend fun resendOtp() {
        when (val result = authApi.resendCodes()) {
            is SuccessResult -> resendResult.value = result.data
            is ErrorResult -> successEvent.value = getErrorMessage(result.exception)
        }
        showProgress.value = false
    }
}
