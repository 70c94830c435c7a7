package app.wallets

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.login.AccountRepository
import app.purchase2.ErrorHandler
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import com.prinovik.R
import com.prinovik.wallets.BannerState
import com.prinovik.welsario.model.NextFareCodeResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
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
    val walletsResult = MutableLiveData<List<RetrieveWalletIdResponse.Result>?>()
    val walletListLiveData = MutableLiveData<Any?>()
    val walletStatusLiveData = MutableLiveData<String>()

    /**
     * The wallet screens' info banner: shown with the limit's message once the account may add
     * no more wallets (its create button is hidden then), hidden otherwise.
     */
    val bannerState = MutableLiveData<BannerState>()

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
                    val wallets = (result.data as RetrieveWalletIdResponse).result
                    walletsResult.value = wallets
                    walletListLiveData.value = wallets
                    walletStatusLiveData.value = AppUtils2.getWalletStatus(getApplication())
                    updateBanner()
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
        WalletUtils.walletsList = walletList.filterIsInstance<RetrieveWalletIdResponse.Result>()
        WalletUtils.nextFareCodeResult = nextFareCode as NextFareCodeResponse.Result?
        walletListLiveData.value = walletList
        if (refresh) walletStatusLiveData.value = AppUtils2.getWalletStatus(getApplication())
        updateBanner()
    }

    fun updateWalletList(walletList: List<*>, nextFareCode: Any?, refresh: Boolean) =
        updateWallets(walletList, nextFareCode, refresh)

    private fun updateBanner() {
        val app = getApplication<Application>()
        val limitReached = !WalletUtils.canCreateMoreWallets(app)
        bannerState.value = BannerState(
            limitReached,
            if (limitReached) app.getString(R.string.max_wallet_reached_mes) else null,
            false,
            null
        )
    }

    /**
     * Moves the chosen wallet (kept on another device) to this device; once moved it is the
     * stored wallet and the wallet list is reloaded.
     */
    fun retrieveWallet(wallet: RetrieveWalletIdResponse.Result) {
        val app = getApplication<Application>()
        loadingState.value = true
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            when (val result = repository.reassignWallet(wallet.walletId.toString(), AppHelper.getDeviceId(app))) {
                is SuccessResult -> {
                    AppUtils2.saveZentalioString(app, "walletId", wallet.walletId.toString())
                    getWalletIdResult = wallet
                    loadingState.value = false
                    fetchWallets(AppUtils2.getZentalioString(app, "email"))
                }
                is ErrorResult -> {
                    successEvent.value = getErrorMessage(result.exception)
                    loadingState.value = false
                }
            }
        }
    }

    fun getWalletBalance(walletList: List<*>, nextFareCode: Any?, refresh: Boolean) =
        updateWallets(walletList, nextFareCode, refresh)

    fun fetchWelsaRio(walletList: List<*>, nextFareCode: Any?, refresh: Boolean) =
        updateWallets(walletList, nextFareCode, refresh)
}
