/*
 * Signs a user in with email and password, stores the returned profile through AppUtils2, then
 * requests an access token from authService and routes the user to the next screen. login drives
 * the whole chain: account login, status check, token, verification flags, wallet list,
 * device-wallet match, and finally one navigation event or an error. Results go out on
 * navigationEvents, errorEvents, errorLiveData and loadingLiveData. The wallet helpers share state
 * through stored preference values such as walletId, and through the WalletUtils lists.
 * refreshWallets, fetchWalletDetails and fetchAvailableWallet all rethrow cancellation and turn
 * any other failure into a posted message.
 */
package app.auth

import model.LoginResponse
import app.login.AccountRepository
import alert.AlertData
import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.wallet3.ApiRepository
import com.prinovik.R
import com.prinovik.authentication.model.UserAccount
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.base.model.HelpTextResponse
import com.prinovik.biometric.CipherTextWrapper
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import model.LoginObject
import app.navigation.SmsAuth as NavigateToAdditionalAuth
import app.navigation.Home as NavigateToHome
import app.navigation.OtpVerification as NavigateToVerification
import app.navigation.WelsaRio as NavigateToWalletCreation
import app.navigation.RetrieveWallets as NavigateToWalletSelection
import app.navigation.NavigationEvent
import result.ErrorResult
import result.SuccessResult
import app.db.query.CacheManager
import app.db.query.PurchaseRepository
import session.SessionStore
import app.tasks.TaskRunner
import app.util2.AppUtils
import app.util2.AppUtils2
import app.util2.WalletUtils
import app.config.AppConfigViewModel
import com.google.gson.Gson

/**
 * repo handles the login call and walletRepository the wallet list, although both are
 * AccountRepository instances. cardRepository handles fetchAll and cardLookupRepository the
 * per-wallet detail lookups, although both are PurchaseRepository instances.
 */
class LoginViewModel(
    application: Application,
    private val repo: AccountRepository,
    val authService: ApiRepository,
    private val walletRepository: AccountRepository,
    private val cardRepository: PurchaseRepository,
    private val cacheManager: CacheManager,
    private val cardLookupRepository: PurchaseRepository,
) : AppConfigViewModel(application) {
    var pendingRequests = 0
    /**
     * Reset at the end of each successful refreshWallets.
     */
    private val sessionStore = SessionStore(application, 10)
    /**
     * Started at the end of each successful refreshWallets, right after sessionStore is reset.
     */
    private val timeoutHandler = TaskRunner(application, 3, false)
    /**
     * Created with no replay and no buffer. An emit while nobody collects returns at once and
     * drops the alert, so the screen must be collecting before login runs.
     */
    private val errorEvents    = MutableSharedFlow<AlertData>()

    val errorEventFlow: Flow<AlertData> = errorEvents.asSharedFlow()

    /**
     * Public and mutable with the same no-replay behaviour, so a navigation event sent before the
     * screen collects is lost.
     */
    val navigationEvents = MutableSharedFlow<NavigationEvent>()

    val navigationEventFlow: Flow<NavigationEvent> = navigationEvents.asSharedFlow()

    /**
     * A rendezvous channel: each send suspends until a collector takes the value, and
     * receiveAsFlow hands each value to only one collector.
     */
    val loadingState2        = Channel<Boolean>()
    val loadingStateFlow: Flow<Boolean>    = loadingState2.receiveAsFlow()

    /** The loading flag and the error messages the login screens observe (AppConfigViewModel's LiveData). */
    val loadingLiveData get() = loadingState
    /**
     * Points at the base class's successEvent. The sign-in paths post error text to it.
     */
    val errorLiveData get() = successEvent

    /** The password-grant sign-in (async.loginSuspend): its repository, the token it answers, its error and loading states. */
    val loginRepository: AccountRepository get() = repo
    val loginState = MutableLiveData<Any?>()
    val errorState get() = errorLiveData
    val loading get() = loadingLiveData

    /**
     * Runs on the caller's coroutine and suspends across the network calls. scope is used to
     * launch side loads and is cancelled when the login or wallet request fails. Every path ends
     * in one of these: a navigation event, an alert on errorEvents, or a message on errorLiveData.
     * Only some of these paths also post loading false.
     */
    suspend fun login(email: String, password: String, scope: CoroutineScope) {
        val deviceId = AppUtils.getDeviceId(context)
        val request = LoginObject(email, password, deviceId)

        when (val result = repo.login(request)) {
            is SuccessResult -> {
                // The cast assumes the repository returns a LoginResponse; any other payload type
                // throws ClassCastException here.
                val account = (result.data as LoginResponse).result
                val json = Gson().toJson(account)
                // The whole account is kept as JSON, and the fields the app reads later are also
                // stored one by one below.
                AppUtils2.saveZentalioString(context, "USER_DATA", json)
                AppUtils2.saveZentalioBoolean(context, "NEED_ADDITIONAL_AUTH", account.needs_additional_auth)
                AppUtils2.saveZentalioString(context, "email", account.emailaddress)
                // The password is stored with the other profile fields as entered by the user.
                AppUtils2.saveZentalioString(context, "password", password)
                AppUtils2.saveZentalioString(context, "user_id", account.accountid)
                AppUtils2.saveZentalioString(context, "First_Name", account.firstname)
                AppUtils2.saveZentalioString(context, "Last_Name", account.lastname)
                AppUtils2.saveZentalioString(context, "profile_type", account.profiletype)
                AppUtils2.saveZentalioBoolean(context, "canCreateMoreWallets ", account.canCreateMoreWallets)
                AppUtils2.saveZentalioBoolean(context, "isAgencyUser", account.isAgencyUser)
                AppUtils2.saveZentalioBoolean(
                    context,
                    "isEMailVerificationEnabled",
                    account.needEMailVerification
                )
                AppUtils2.saveZentalioBoolean(
                    context,
                    "needSmsVerification",
                    account.needSmsVerification
                )
                // Keeps only the first fare code. For example, ["A1","B2"] stores "A1", while a
                // null or empty list stores "NA", because getOrNull(0) returns null.
                AppUtils2.saveZentalioString(
                    context,
                    "customer_fare_code",
                    account.farecode?.getOrNull(0) ?: "NA"
                )

                AppUtils2.saveZentalioString(context, "org_name", account.orgname)
                AppUtils2.saveMinBalanceToMaintain(context, account.minBalanceToMaintain)
                // These two flags are written only when the server sent a value, so a stored value
                // from an earlier sign-in stays in place otherwise.
                account.isEMailVerificationEnabled?.let{AppUtils2.saveRtcBoolean(context,"isEMailVerificationEnabled",it)}
                account.isSmsVerificationEnabled?.let{AppUtils2.saveRtcBoolean(context,"isSmsVerificationEnabled",it)}

                // Only these two exact, case-sensitive statuses continue. "active", null or any
                // other status gets the no-account alert below.
                if(account.status=="Active"||account.status=="Pending") {
                    when (val publicRequest = authService.authenticate(
                        email,
                        password
                    )) {
                        is SuccessResult -> {
                            val authModel: FirstAuthResponse = publicRequest.data as FirstAuthResponse
                            AppUtils2.saveZentalioString(
                                context,
                                "access_token",
                                authModel.access_token
                            )
                            // Stores the expiry as epoch milliseconds in string form. With
                            // expires_in 3600 and a current time of 1,000,000 ms, the stored value
                            // is "4600000".
                            AppUtils2.saveZentalioString(
                                context,
                                "session_auth_time",
                                "" + (System.currentTimeMillis().plus(authModel.expires_in * 1000))
                            )
                            // These three loads run on the caller's scope alongside the rest of
                            // login and are not awaited. The wallet routing below therefore does
                            // not wait for them, and refreshWallets may run again there.
                            scope.launch { AppConfigLoadLambda(this@LoginViewModel)() }
                            scope.launch { account.emailaddress?.let { loadCustomerIdCard(it) } }
                            scope.launch { refreshWallets() }


                            val existingAccount: UserAccount? = AppUtils.getUserAccount(context)

                            // Reads back the flag saved from the login response above.
                            val needAdditionalAuth =
                                AppUtils2.getZentalioBoolean(context, "NEED_ADDITIONAL_AUTH")

                            if (!needAdditionalAuth) {
                                // The wallet lookup happens only when neither SMS nor e-mail
                                // verification is needed; otherwise the OTP screen is shown.
                                if (!existingAccount?.needSmsVerification!! && !existingAccount.needEMailVerification) {
                                    // an e-mail address is required before the wallets are loaded
                                    existingAccount.emailaddress!!
                                    when (val walletResult = walletRepository.retrieveWallets()) {
                                        is SuccessResult -> {
                                            val response: RetrieveWalletIdResponse = walletResult.data as RetrieveWalletIdResponse
                                            if (response.result.isNotEmpty()) {
                                                // Publishes the full wallet list to WalletUtils
                                                // before a device match is looked for.
                                                WalletUtils.walletsList = response.result
                                                // the wallet registered to this device, if any
                                                val wallet = response.result.firstOrNull { item ->
                                                    item.deviceId?.trim { c -> c <= ' ' }
                                                        .equals(AppUtils.getDeviceId(context))
                                                }
                                                // A wallet matches only when its deviceId, with
                                                // leading and trailing control characters and spaces
                                                // trimmed, equals this device's id. For example, "
                                                // abc\n" matches "abc", and a null deviceId never
                                                // matches. With no match, every wallet becomes a
                                                // selectable card and confirm_device_id is set to
                                                // NO_CARD.
                                                if (wallet == null) {
                                                    AppUtils2.saveZentalioString(context, "confirm_device_id", "NO_CARD")
                                                    val walletList = ArrayList<RetrieveWalletIdResponse.Result>()
                                                    walletList.addAll(response.result)
                                                    WalletUtils.cardsList = walletList
                                                } else {
                                                    val walletId = "" + wallet.walletId
                                                    // A missing fare-code expiry is set to "0" on the
                                                    // wallet object before the wallet fields are stored.
                                                    if (wallet.farecodeExpiry == null) {
                                                        wallet.farecodeExpiry = "0"
                                                    }
                                                    // walletId saved here is the value
                                                    // fetchWalletDetails reads back.
                                                    AppUtils2.saveZentalioString(context, "walletId", walletId)
                                                    AppUtils2.saveZentalioString(context, "card_name", wallet.nickname)
                                                    AppUtils2.saveZentalioString(context, "card_Type", wallet.cardType)
                                                    AppUtils2.saveZentalioString(context, "account_Type", wallet.accountType)
                                                    AppUtils2.saveZentalioString(context, "printed_Id", wallet.printedId)
                                                    AppUtils2.saveZentalioString(context, "ticket_group_id", wallet.accTicketGroupId)
                                                    AppUtils2.saveZentalioString(context, "member_id", wallet.accMemberId)
                                                    AppUtils2.saveZentalioString(context, "wallet_status", wallet.status)
                                                    AppUtils2.saveZentalioString(context, "wallet_statusid", wallet.statusId.toString())
                                                    if (wallet.farecodeExpiry != null) {
                                                        AppUtils2.saveZentalioString(context, "farecode_expiry", wallet.farecodeExpiry)
                                                    } else {
                                                        AppUtils2.saveZentalioString(context, "farecode_expiry", "0")
                                                    }
                                                    // The matched wallet's raw deviceId, untrimmed,
                                                    // becomes confirm_device_id.
                                                    var confirmDeviceId: String? = ""
                                                    try {
                                                        confirmDeviceId = wallet.deviceId
                                                    } catch (exception: Exception) {
                                                    }
                                                    AppUtils2.saveZentalioString(context, "confirm_device_id", confirmDeviceId)
                                                }
                                            } else {
                                                AppUtils2.saveZentalioString(context, "confirm_device_id", "NO_CARD")
                                            }

                                            // With skipWalletCheck set, the user goes straight
                                            // home. Otherwise the routes are tried in order: a
                                            // confirmed device goes home, any selectable cards go
                                            // to wallet selection, permission to create wallets
                                            // goes to wallet creation, and anything else shows an
                                            // error alert. cardsList is assigned in this method
                                            // only when no wallet matched, so in other cases it
                                            // keeps whatever it held before.
                                            if (!AppUtils.skipWalletCheck) {
                                                if (WalletUtils.hasConfirmedDevice(getApplication())) {
                                                    // refreshWallets and fetchWalletDetails report their
                                                    // own failures and do not stop the navigation that
                                                    // follows.
                                                    refreshWallets()
                                                    fetchWalletDetails()
                                                    // Skips the event if this coroutine has already been
                                                    // cancelled, for example through the scope a failing
                                                    // call cancelled.
                                                    if (coroutineContext.isActive) {
                                                        navigationEvents.emit(NavigateToHome)
                                                    }
                                                    loadingLiveData.postValue(false)
                                                } else if (WalletUtils.cardsList.isNotEmpty()) {
                                                    if (coroutineContext.isActive) {
                                                        navigationEvents.emit(NavigateToWalletSelection)
                                                    }
                                                    loadingLiveData.postValue(false)
                                                } else if (WalletUtils.canCreateMoreWallets(context)) {
                                                    if (coroutineContext.isActive) {
                                                        navigationEvents.emit(NavigateToWalletCreation)
                                                    }
                                                    loadingLiveData.postValue(false)
                                                } else {
                                                    // A server-supplied help text for
                                                    // error_retrieve_wallet takes priority over the
                                                    // bundled string.
                                                    val helpText: HelpTextResponse? = AppUtils2.getHelpTextResponse(context)
                                                    val helpTextName = helpText?.getHelpTextName("error_retrieve_wallet")
                                                    val message = if (helpTextName.isNullOrEmpty()) {
                                                        context.getString(2131886183)
                                                    } else {
                                                        helpTextName
                                                    }
                                                    val title = context.getString(2131886364)
                                                    errorEvents.emit(AlertData(title, message))
                                                    loadingLiveData.postValue(false)
                                                }
                                            } else {
                                                refreshWallets()
                                                fetchWalletDetails()
                                                if (coroutineContext.isActive) {
                                                    navigationEvents.emit(NavigateToHome)
                                                }
                                                loadingLiveData.postValue(false)
                                            }
                                        }
                                        is ErrorResult -> {
                                            // After a failed wallet request, the error is shown,
                                            // the caller's scope is cancelled along with the loads
                                            // launched above, and the stored session is cleared.
                                            errorLiveData.postValue(getErrorMessage(walletResult.exception))
                                            loadingLiveData.postValue(false)
                                            scope.cancel()
                                            AppUtils2.resetUserSession(context)
                                        }
                                    }
                                } else {
                                    // Loading is not cleared on this route, or on the
                                    // additional-auth route below.
                                    navigationEvents.emit(NavigateToVerification)
                                }
                            }
                            else {
                                // Taken whenever the login response set needs_additional_auth.
                                navigationEvents.emit(NavigateToAdditionalAuth)
                            }


                        }
                        is ErrorResult -> {
                            // A token failure shows the message but, unlike the other failures,
                            // neither cancels the scope nor resets the session.
                            errorLiveData.postValue(getErrorMessage(publicRequest.exception))
                            loadingLiveData.postValue(false)
                        }

                    }
                }
                else {
                    // Reached when the account status is not Active or Pending.
                    val alert = AlertData(
                        context.getString(R.string.error_failure),
                        context.getString(R.string.noaccount)
                    )
                    errorEvents.emit(alert)
                    loadingLiveData.postValue(false)
                }

            }

            is ErrorResult -> {
                val message = getErrorMessage(result.exception)
                errorLiveData.postValue(message)
                loadingLiveData.postValue(false)
                // The scope is cancelled before the session reset runs; that call is not a
                // suspension point, so it still runs in this coroutine.
                scope.cancel()
                AppUtils2.resetUserSession(context)
            }
        }
    }

    /**
     * Stores the card background template and the existing photo. A null or empty value is stored
     * as "No_Data_Assigned", the same marker fetchAvailableWallet checks for guest wallets.
     */
    suspend fun loadCustomerIdCard(email: String) {
        when (val result = authService.getCustomerIdCard(email)) {
            is SuccessResult -> {
                val response: CustomerIdCardResponse = result.data as CustomerIdCardResponse
                if (response.template64 != null && response.template64 != "")
                    AppUtils2.saveZentalioString(context, "BackGroundData", response.template64)
                else
                    AppUtils2.saveZentalioString(context, "BackGroundData", "No_Data_Assigned")

                if (response.existingPhoto != null && response.existingPhoto != "") {
                    AppUtils2.saveZentalioString(context, "userImageData", response.existingPhoto)
                } else
                    AppUtils2.saveZentalioString(context, "userImageData", "No_Data_Assigned")
            }

            is ErrorResult -> {
                getErrorMessage(result.exception)
            }
        }
    }

    /**
     * Returns null when nothing is stored under "password" in biometric_login_pref. A stored value
     * that is not valid JSON makes Gson throw instead of returning null.
     */
    fun loadBiometricCredentials(): CipherTextWrapper? {
        val sharedPreferences = context.getSharedPreferences("biometric_login_pref", Context.MODE_PRIVATE)
        val json              = sharedPreferences.getString("password", null)
        return json?.let { Gson().fromJson(it, CipherTextWrapper::class.java) }
    }

    /**
     * Looks up the wallet saved by login under walletId. Any failure except cancellation becomes
     * the entitlements message and clears loading.
     */
    private suspend fun fetchWalletDetails() {
        try {
            val walletId = AppUtils2.getZentalioString(context, "walletId")
            cardLookupRepository.getWalletDetails(walletId)
        } catch (exception: Exception) {

            // On the JVM, coroutine cancellation uses this exception type, so rethrowing lets
            // cancellation of the calling scope keep propagating.
            if (exception is CancellationException) {
                throw exception
            }
            errorLiveData.postValue(context.getString(R.string.entitlements_not_active))
            loadingLiveData.postValue(false)
        }
    }
    /**
     * Fetches all wallet data, then refreshes the cache, resets the session store and starts the
     * timeout runner. These three steps run only after fetchAll succeeds; a failure posts the
     * message and returns before any of them.
     */
    suspend fun refreshWallets() {
        try {
            cardRepository.fetchAll()
        } catch (exception: Exception) {

            if (exception is CancellationException) {
                throw exception
            }
            errorLiveData.postValue(context.getString(R.string.entitlements_not_active))
            loadingLiveData.postValue(false)
            return
        }

        // Runs only after fetchAll has returned without throwing.
        cacheManager.refresh()

        sessionStore.reset()

        timeoutHandler.start()
    }

    /**
     * After a guest sign-in: loads the details of the guest wallet stored on this device, if any.
     */
    suspend fun fetchAvailableWallet() {
        val guestWalletId = AppUtils2.getGuestWalletId(context)
        // "No_Data_Assigned" marks that no guest wallet is stored, so nothing is fetched in that
        // case.
        if (guestWalletId == "No_Data_Assigned") return
        try {
            cardLookupRepository.getWalletDetails(guestWalletId)
        } catch (exception: Exception) {
            if (exception is CancellationException) {
                throw exception
            }
            // Failures are reported the same way as in fetchWalletDetails, with the entitlements
            // message and loading turned off.
            errorLiveData.postValue(context.getString(R.string.entitlements_not_active))
            loadingLiveData.postValue(false)
        }
    }

}
