/*
 * Holds the repositories and observable state for the settings screen. The loaders in the other
 * files are extension functions that write into these fields, while fragments observe them.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.config.AppConfigViewModel
import app.repository.UserRepository
import app.login.AccountRepository
import app.wallet3.ApiRepository
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import kotlinx.coroutines.flow.MutableSharedFlow

class SettingsViewModel(
   val application4: Application,
   val userRepository: UserRepository,
   val authRepository: ApiRepository,
   val loginRepository: AccountRepository
) : AppConfigViewModel(application4) {
    val templateLiveData: MutableLiveData<TemplateResponse?> = MutableLiveData<TemplateResponse?>()
    val customerIdCardLiveData: MutableLiveData<CustomerIdCardResponse> = MutableLiveData<CustomerIdCardResponse>()
    val firstAuthLiveData: MutableLiveData<FirstAuthResponse> = MutableLiveData<FirstAuthResponse>()
    /**
     * A MutableSharedFlow with no replay or buffer: emit suspends until each current collector
     * takes the value, and a value emitted with no collector is dropped.
     */
    val loadingFlow: MutableSharedFlow<Pair<Boolean, String>> = MutableSharedFlow<Pair<Boolean, String>>()
    /**
     * loadingState3 is the same flow object, not a copy, so both names reach the same collectors.
     */
    val loadingState3: MutableSharedFlow<Pair<Boolean, String>> = loadingFlow

    /** Signs the deleted account out through the safe-logout path (pending events are synced first). */
    fun logout() {
        checkSafeLogout()
    }
}
