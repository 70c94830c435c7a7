package fareset

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.purchase2.ErrorHandler
import app.util2.AppUtils2
import com.zentalio.bellevile.R
import faresetdata.FareSetRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

/**
 * The account-based wallet's fare-cap progress (capThresholds, the captierthresholds reply): loaded
 * for the wallet, and loaded again after each ride charged on it.
 */
class FareSetViewModel(application: Application, val repository: FareSetRepository) : AppConfigViewModel(application) {

    val capThresholds = MutableLiveData<Any?>()
    /** The text shown while the fare-cap progress loads. */
    val loadingMessage = MutableLiveData<String?>()

    fun fetchPaymentMethods(walletId: String, loadingText: String?) {
        loadingMessage.value = loadingText
        loadingState.value = true
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            val tenant = getApplication<Application>().getString(R.string.encryption_key)
            when (val result = repository.fetchCapThresholds(walletId, tenant)) {
                is SuccessResult -> capThresholds.value = result.data
                is ErrorResult -> successEvent.value = getErrorMessage(result.exception)
            }
            loadingState.value = false
        }
    }

    /** A ride was charged on the account-based wallet: its cap progress is loaded again. */
    fun updateFareSet(contents: Any?, products: Any?) {
        reloadStoredWallet()
    }

    /** A pass ride was charged on the account-based wallet: its cap progress is loaded again. */
    fun chargeFare(walletContents: Any?, ridePass: Any?) {
        reloadStoredWallet()
    }

    private fun reloadStoredWallet() {
        val walletId = AppUtils2.getZentalioString(getApplication(), "walletId")
        if (walletId != "No_Data_Assigned") fetchPaymentMethods(walletId, null)
    }
}
