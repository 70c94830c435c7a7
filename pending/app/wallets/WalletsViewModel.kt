package app.wallets

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.login.AccountRepository
import app.purchase2.ErrorHandler
import app.util2.AppUtils2
import app.util2.WalletUtils
import com.prinovik.welsario.model.NextFareCodeResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

/**
 * The signed-in user's wallets on all devices: setEmail / fetchWallets load them (walletsResult:
 * the reply; walletListLiveData: its list; walletStatusLiveData: the stored wallet's status).
 * getWalletIdResult keeps the wallet the user picked.
 */
class WalletsViewModel(
    private val repository: AccountRepository,
    application: Application
) : AppConfigViewModel(application) {

    val email = MutableLiveData<String>()
    val walletsResult = MutableLiveData<Any?>()
    val walletListLiveData = MutableLiveData<Any?>()
    val walletStatusLiveData = MutableLiveData<String>()

    /** The wallet list last loaded or handed in (same data as walletListLiveData). */
    val wallets: MutableLiveData<Any?> get() = walletListLiveData

    /** The wallet chosen in the wallet list, kept for its selection. */
    var getWalletIdResult: Any? = null

    /** The signed-in user's e-mail; a new one loads that user's wallets. */
    fun setEmail(value: String) {
        if (email.value == value && walletsResult.value != null) return
        email.value = value
        fetchWallets(value)
    }

    fun fetchWallets(userEmail: String) {
        if (userEmail == "No_Data_Assigned") return
        loadingState.value = true
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            when (val result = repository.fetchWalletIds()) {
                is SuccessResult -> {
                    walletsResult.value = result.data
                    walletListLiveData.value = result.data
                    walletStatusLiveData.value = AppUtils2.getWalletStatus(getApplication())
                }
                is ErrorResult -> successEvent.value = getErrorMessage(result.exception)
            }
            loadingState.value = false
        }
    }

    /**
     * Keeps the wallet list with the device's next fare code (WalletUtils, for the wallet
     * screens) and publishes the list; [refresh] also reloads the stored wallet's status.
     */
    fun updateWallets(walletList: List<*>, nextFareCode: Any?, refresh: Boolean) {
        @Suppress("UNCHECKED_CAST")
        WalletUtils.walletsList = walletList.toMutableList() as MutableList<Any>
        WalletUtils.nextFareCodeResult = nextFareCode as NextFareCodeResponse.Result?
        walletListLiveData.value = walletList
        if (refresh) walletStatusLiveData.value = AppUtils2.getWalletStatus(getApplication())
    }

    fun getWalletBalance(walletList: List<*>, nextFareCode: Any?, refresh: Boolean) =
        updateWallets(walletList, nextFareCode, refresh)

    fun fetchWelsaRio(walletList: List<*>, nextFareCode: Any?, refresh: Boolean) =
        updateWallets(walletList, nextFareCode, refresh)
}
