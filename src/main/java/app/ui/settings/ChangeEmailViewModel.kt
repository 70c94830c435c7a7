package app.ui.settings

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.config.AppConfigViewModel
import app.repository.UserRepository
import com.prinovik.base.model.BaseResponse

/**
 * State of the change-email and change-password screens: the repository sends the change, the
 * result goes to successEvent, a failure's message to errorEvent, and loadingState (also read as
 * isLoading) covers the request.
 */
class ChangeEmailViewModel(
    application: Application,
    val repository: UserRepository,
) : AppConfigViewModel(application) {
    /** The backend's answer to a change request (status "SUCCESS" or a message). */
    val changeResult: MutableLiveData<BaseResponse?> = MutableLiveData<BaseResponse?>()

    /** The message of a failed change request. */
    val errorEvent: MutableLiveData<String?> = MutableLiveData<String?>()

    /** Set once the first session response has been seen by the screen. */
    var authReceived: Boolean = false

    /** authReceived under the name the change-email screen's ResponseCallback uses. */
    var firstAuthDone: Boolean
        get() = authReceived
        set(value) {
            authReceived = value
        }
}
