package alert

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.api.SafeApiCaller
import app.config.AppConfigViewModel

/**
 * A pushed alert's details (AlertDialogFragment): the screen loads the alert through
 * [safeApiCaller] and publishes it in alertResponse, or an error message in errorMessage.
 */
class AlertViewModel(application: Application, val safeApiCaller: SafeApiCaller) : AppConfigViewModel(application) {
    val alertResponse = MutableLiveData<Any?>()
    val errorMessage = MutableLiveData<String?>()
}
