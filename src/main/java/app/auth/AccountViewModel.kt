/*
 * Drives sign-in, registration, account update and wallet setup for the account screens, keeping
 * the signed-in user's data in the app's shared preferences. After a successful login,
 * saveUserAccount stores the account fields, and loadWalletState then checks the stored auth and
 * verification flags. It then fetches the wallet ids, stores the wallet whose device id matches
 * this device, and picks the next step. Results reach the screens three ways: LiveData for
 * answers, the loading flag and error text; walletFlow for alert dialogs; and authFlow for
 * navigation events. Client-token, registration, sign-in and token work is handed to coroutine
 * classes that receive this view model and use its public names.
 */
package app.auth

import com.prinovik.base.model.AppConfigResponse
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.db.query.CacheManager
import app.login.AccountRepository
import app.tasks.TaskRunner
import session.SessionStore
import app.db.query.PurchaseRepository
import app.util2.AppHelper
import app.util2.AppUtils
import app.util2.WalletUtils
import app.util2.AppUtils2 as userInfo2
import com.prinovik.R
import com.prinovik.authentication.model.UserAccount
import com.prinovik.base.model.HelpTextResponse
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import com.google.gson.Gson
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.login.ui.ForgotPasswordResponse
import com.prinovik.base.model.FirstAuthResponse
import model.LoginObject
import model.LoginResponse
import model.RegisterObject
import model.UpdateUserObject
import app.wallet3.ApiRepository
import result.ErrorResult
import result.SuccessResult
import alert.AlertData
import event.AuthWalletEvent
import app.navigation.NavigationEvent

/**
 * repo serves login and updateUser, userRepository serves fetchWalletIds, remoteWalletSource
 * serves fetchWalletList and localWalletStore serves observeWallet; the constructor does not say
 * whether paired parameters are the same instance.
 */
class AccountViewModel(
    val application2: Application,
    private val repo: AccountRepository,
    val customerService: ApiRepository,
    private val userRepository: AccountRepository,
    private val remoteWalletSource: PurchaseRepository,
    private val refreshTrigger: CacheManager,
    private val localWalletStore: PurchaseRepository
) : AppConfigViewModel(application2) {

    // The answers the screens observe: sign-in (account), registration (template), account
    // update (photo), client token (background) and password-grant token (authRequest).
    val accountLiveData = MutableLiveData<LoginResponse?>()
    val templateLiveData = MutableLiveData<LoginResponse?>()
    val photoLiveData = MutableLiveData<LoginResponse?>()
    val backgroundLiveData = MutableLiveData<FirstAuthResponse?>()
    val authRequestLiveData = MutableLiveData<FirstAuthResponse?>()

    /** The answer to a password reset request. */
    val updateLiveData = MutableLiveData<ForgotPasswordResponse?>()

    /**
     * Both flags start as false, so an observer's first callback sees false rather than waiting
     * for a value.
     */
    val emailVerifiedLiveData = MutableLiveData<Boolean>().apply { value = false }
    val smsVerifiedLiveData = MutableLiveData<Boolean>().apply { value = false }

    /**
     * walletDatabase and deviceManager are used only at the end of refreshCards, after the wallet
     * list has been fetched without an exception.
     */
    private val walletDatabase = SessionStore(application2, 10)
    private val deviceManager = TaskRunner(application2, 3, false)


    /**
     * The channel is unbuffered, so send suspends until a collector takes the alert, and each
     * alert is delivered to a single collector of walletFlow.
     */
    val walletChannel = Channel<AlertData>()
    val walletFlow: Flow<AlertData> = walletChannel.receiveAsFlow()

    /**
     * Having no replay and no buffer, an emit with no subscriber drops the event, and an emit with
     * subscribers suspends until each has received it.
     */
    private val authChannel = MutableSharedFlow<NavigationEvent>()
    val authFlow: SharedFlow<NavigationEvent> = authChannel.asSharedFlow()

    val eventChannel = Channel<Boolean>()
    val eventStateFlow: Flow<Boolean> = eventChannel.receiveAsFlow()


    var pendingEmail: String? = null

    // The names the screens, handlers and coroutines use for this view model's parts.
    val app: Application get() = application2
    val service: ApiRepository get() = customerService
    val repository: AccountRepository get() = repo

    /** The loading flag and the error messages the screens observe (AppConfigViewModel's LiveData). */
    val loadingLiveData get() = loadingState
    /**
     * showProgress and loadingLiveData both return loadingState, so they are one LiveData under
     * two names.
     */
    val showProgress get() = loadingState
    val errorLiveData get() = successEvent

    /** Fetches a client token before registering or asking for a password reset; the answer goes to backgroundLiveData. */
    fun refreshAccount() {
        // setValue is used here instead of postValue, so this must be called on the main thread;
        // the flag is cleared by the handler or by the coroutine's own code.
        loadingLiveData.value = true
        // The handler turns any uncaught exception into error text and clears the loading flag,
        // and FirstAuthCoroutine is run through its invoke operator with this view model.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> successEvent.postValue(throwable.message); loadingState.postValue(false) }) { FirstAuthCoroutine(this@AccountViewModel)() }
    }

    /** Registers the account; the answer goes to templateLiveData. */
    suspend fun register(registerObject: RegisterObject) = VerificationConfigCoroutine(this, registerObject)()

    /** Fetches the app config after a login and stores it (as LoginViewModel's AppConfigLoadLambda does). */
    suspend fun loadAppConfig() {
        // An ErrorResult only produces a message that is not posted, so the stored config stays as
        // it was.
        when (val configResult = customerService.getAppConfig()) {
            is SuccessResult -> {
                // The config is stored as JSON before it is applied; the cast below throws
                // ClassCastException if the data is any other type, and that exception goes to the
                // caller.
                saveAppConfig(Gson().toJson(configResult.data))
                applyServerConfig(configResult.data as AppConfigResponse)
            }
            is ErrorResult -> getErrorMessage(configResult.exception)
        }
    }

    /** Signs the registered user in; the answer goes to accountLiveData. */
    fun signIn(loginObject: LoginObject) {
        loadingLiveData.value = true
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> successEvent.postValue(throwable.message); loadingState.postValue(false) }) { ProfileUpdateCoroutine(this@AccountViewModel, loginObject)() }
    }

    /** Fetches the password-grant token, then the ID card and template; the token goes to authRequestLiveData. */
    suspend fun getLoginToken(email: String, password: String, userId: String) =
        LoginTokenCoroutine(this, email, password, userId)()

    /**
     * The checks run in order: additional auth, then SMS or email verification, then the wallet id
     * fetch, then the choice of the next screen. Each early exit emits one AuthWalletEvent, and
     * scope is cancelled only when the wallet id fetch fails.
     */
    suspend fun loadWalletState(scope: CoroutineScope) {
        val context = application2
        val userInfo: UserAccount? = AppHelper.getUserAccount(context)
        // The preferences instance is cached on first use
        var preferences = userInfo2.zentalioPreferences
        if (preferences == null) {
            preferences = context.getSharedPreferences("Zentalio", 0)
            userInfo2.zentalioPreferences = preferences
        }
        // NEED_ADDITIONAL_AUTH is written by saveUserAccount; when true, the user is sent to extra
        // auth before any network call is made.
        if (preferences!!.getBoolean("NEED_ADDITIONAL_AUTH", false)) {
            authChannel.emit(AuthWalletEvent.AuthRequired)
            return
        }
        // If no stored account exists, the not-null assertion throws NullPointerException, which
        // reaches the exception handler of the launch that called this.
        if (userInfo?.needSmsVerification!! || userInfo!!.needEMailVerification) {
            authChannel.emit(AuthWalletEvent.VerificationRequired)
            return
        }
        // The value is discarded; the only effect is to throw if the stored account has no email
        // address.
        userInfo.emailaddress!!
        when (val responseResult = userRepository.fetchWalletIds()) {
            is SuccessResult -> {
                val responseData: RetrieveWalletIdResponse = responseResult.data as RetrieveWalletIdResponse
                val list = responseData.result
                // An empty list marks the device as having no card, in the else branch below.
                if (list.isNotEmpty()) {
                    // The full list is kept for other screens, whether or not one entry belongs to
                    // this device.
                    WalletUtils.walletsList = list
                    // The wallet bound to this device, matched on the trimmed device id
                    val item = list.firstOrNull { obj ->
                        obj.deviceId?.trim().equals(AppHelper.getDeviceId(context), false)
                    }
                    // No wallet matches this device, so every wallet is copied into cardsList;
                    // unless hasConfirmedDevice says otherwise, the non-empty list then leads to
                    // CardsAlreadyMapped below.
                    if (item == null) {
                        userInfo2.saveZentalioString(
                            context, "confirm_device_id", "NO_CARD"
                        )
                        WalletUtils.cardsList = ArrayList(list)
                    } else {
                        // String concatenation turns walletId into text whatever its declared
                        // type.
                        val walletId = "" + item.walletId
                        // This writes into the item itself, which is the same object held in
                        // WalletUtils.walletsList, so that list also sees "0".
                        if (item.farecodeExpiry == null) {
                            item.farecodeExpiry = "0"
                        }
                        userInfo2.saveZentalioString(context, "walletId", walletId)
                        userInfo2.saveZentalioString(
                            context, "card_name", item.nickname
                        )
                        userInfo2.saveZentalioString(
                            context, "card_Type", item.cardType
                        )
                        userInfo2.saveZentalioString(
                            context, "account_Type", item.accountType
                        )
                        userInfo2.saveZentalioString(
                            context, "printed_Id", item.printedId
                        )
                        userInfo2.saveZentalioString(
                            context, "ticket_group_id", item.accTicketGroupId
                        )
                        userInfo2.saveZentalioString(
                            context,
                            "member_id",
                            item.accMemberId
                        )
                        userInfo2.saveZentalioString(
                            context,
                            "wallet_status",
                            item.status
                        )
                        userInfo2.saveZentalioString(
                            context,
                            "wallet_statusid",
                            item.statusId.toString()
                        )
                        if (item.farecodeExpiry != null) {
                            userInfo2.saveZentalioString(
                                context,
                                "farecode_expiry",
                                item.farecodeExpiry
                            )
                        } else {
                            userInfo2.saveZentalioString(
                                context,
                                "farecode_expiry",
                                "0"
                            )
                        }
                        var confirmDeviceId: String? = ""
                        try {
                            confirmDeviceId = item.deviceId
                        } catch (e: Exception) {
                        }
                        userInfo2.saveZentalioString(
                            context,
                            "confirm_device_id",
                            confirmDeviceId
                        )
                    }
                } else {
                    // With no wallets at all, the same NO_CARD marker is stored as for an
                    // unmatched device.
                    userInfo2.saveZentalioString(
                        application2, "confirm_device_id", "NO_CARD"
                    )
                }
            }

            is ErrorResult -> {
                // A failed wallet fetch posts the error, clears loading, cancels the caller's
                // scope and clears the stored session. The non-suspending calls after cancel still
                // run, because cancellation only takes effect at the next suspension point.
                val errorMsg: String? = getErrorMessage(responseResult.exception)
                successEvent.postValue(errorMsg)
                loadingState.postValue(false)
                scope.cancel()
                userInfo2.resetUserSession(application2)
                return
            }
        }

        // When skipWalletCheck is set, cards are refreshed without looking at device confirmation.
        if (!AppUtils.skipWalletCheck) {
            // For example, a device with a confirmed wallet refreshes cards, observes the stored
            // wallet, and ends with RefreshCompleted.
            if (WalletUtils.hasConfirmedDevice(context)) {
                refreshCards()
                loadCardDetails()
            } else if (WalletUtils.cardsList.isEmpty()) {
                if (WalletUtils.canCreateMoreWallets(context)) {
                    // coroutineContext is the calling coroutine's context, so the event is skipped
                    // once that coroutine has been cancelled, for example when viewModelScope is
                    // cleared.
                    if (coroutineContext.isActive) {
                        authChannel.emit(AuthWalletEvent.CanCreateWallet)
                    }
                    loadingState.postValue(false)
                } else {
                    // The server help text for error_retrieve_wallet is used if present; a null or
                    // empty text falls back to the local error_data_processing string.
                    val helpResponse: HelpTextResponse? = userInfo2.getHelpTextResponse(context)
                    val errorMsg2: String? = if (helpResponse == null) null else helpResponse.getHelpTextName(
                        "error_retrieve_wallet"
                    )
                    var msg = errorMsg2
                    if (errorMsg2 == null || errorMsg2.isEmpty()) {
                        msg = context.getString(R.string.error_data_processing)
                    }
                    val title = context.getString(R.string.error)
                    // This suspends until a collector of walletFlow takes the alert, and only then
                    // is the loading flag cleared.
                    walletChannel.send(AlertData(title, msg))
                    loadingState.postValue(false)
                }
                return
            } else {
                if (coroutineContext.isActive) {
                    authChannel.emit(AuthWalletEvent.CardsAlreadyMapped)
                }
                loadingState.postValue(false)
                return
            }
        } else {
            refreshCards()
            loadCardDetails()
        }
        // refreshCards and loadCardDetails catch their own fetch and observe errors, so this event
        // can follow an error they have already posted.
        if (coroutineContext.isActive) {
            authChannel.emit(AuthWalletEvent.RefreshCompleted)
        }
        loadingState.postValue(false)
    }

    /**
     * Each field goes to its own preference key read elsewhere by AppUtils2, AppHelper and
     * WalletUtils, so renaming a key here changes what those readers find. The password is stored
     * as given and may be null.
     */
    fun saveUserAccount(account: UserAccount, password: String?) {
        val json: String = Gson().toJson(account)
        val appContext = application2
        userInfo2.saveZentalioString(appContext, "USER_DATA", json)
        userInfo2.saveZentalioBoolean(
            appContext, "NEED_ADDITIONAL_AUTH", account.needs_additional_auth
        )
        userInfo2.saveZentalioString(
            appContext,
            "email",
            account.emailaddress,
        )
        userInfo2.saveZentalioString(appContext, "password", password)
        userInfo2.saveZentalioString(appContext, "user_id", account.accountid)
        userInfo2.saveZentalioString(
            appContext, "First_Name", account.firstname
        )
        userInfo2.saveZentalioString(appContext, "Last_Name", account.lastname)
        userInfo2.saveZentalioString(
            appContext, "profile_type", account.profiletype
        )
        // The key includes a trailing space, so any reader must use exactly the same string.
        userInfo2.saveZentalioBoolean(
            appContext, "canCreateMoreWallets ", account.canCreateMoreWallets
        )
        userInfo2.saveZentalioBoolean(
            appContext, "isAgencyUser", account.isAgencyUser
        )
        // This key holds needEMailVerification in the Zentalio store, while the same key name
        // below holds isEMailVerificationEnabled in the Rtc store.
        userInfo2.saveZentalioBoolean(
            appContext, "isEMailVerificationEnabled", account.needEMailVerification
        )
        userInfo2.saveZentalioBoolean(
            appContext, "needSmsVerification", account.needSmsVerification
        )
        val list = account.farecode
        // The first fare code is used; a null or empty list stores "NA", so for example
        // listOf("A","B") stores "A".
        var farecode: String? = if (list == null) null else list.getOrNull(0)
        if (farecode == null) {
            farecode = "NA"
        }
        userInfo2.saveZentalioString(appContext, "customer_fare_code", farecode)
        userInfo2.saveZentalioString(appContext, "org_name", account.orgname)
        userInfo2.saveMinBalanceToMaintain(appContext, account.minBalanceToMaintain)
        val eMailVerificationEnabled = account.isEMailVerificationEnabled
        // Both Rtc flags are written only when the account carries them, so a null leaves the
        // earlier stored value in place.
        if (eMailVerificationEnabled != null) {
            userInfo2.saveRtcBoolean(
                appContext,
                "isEMailVerificationEnabled",
                eMailVerificationEnabled
            )
        }
        val smsVerificationEnabled = account.isSmsVerificationEnabled
        if (smsVerificationEnabled != null) {
            userInfo2.saveRtcBoolean(
                appContext,
                "isSmsVerificationEnabled",
                smsVerificationEnabled
            )
        }
    }

    /**
     * The override runs the wallet-state flow with the same loading and error handling as login,
     * but without signing in again.
     */
    override fun checkSafeLogout() {
        loadingState.postValue(true)
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                successEvent.postValue(throwable.message)
                loadingState.postValue(false)
            }
        ) {
            // Passing this coroutine's own scope lets a failed wallet fetch cancel this coroutine.
            loadWalletState(this)
        }
    }

    fun login(loginObject: LoginObject?) {
        loadingState.postValue(true)
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                successEvent.postValue(throwable.message)
                loadingState.postValue(false)
            }
        ) {
            // The login answer is not posted to accountLiveData here; the screens learn the
            // outcome through authFlow, errorLiveData and the loading flag.
            when (val result = repo.login(loginObject)) {
                is SuccessResult -> {
                    // saveUserAccount must run before loadWalletState, because that step reads the
                    // stored account and NEED_ADDITIONAL_AUTH.
                    saveUserAccount((result.data as LoginResponse).result, loginObject?.password)
                    loadWalletState(this)
                }

                is ErrorResult -> {
                    successEvent.postValue(getErrorMessage(result.exception))
                    loadingState.postValue(false)
                }
            }
        }
    }

    fun updateUserAccount(
        updateUserObject: UpdateUserObject,
        email: String?,
        password: String?
    ) {
        loadingState.postValue(true)
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                successEvent.postValue(throwable.message)
                loadingState.postValue(false)
            }
        ) {
            // The updated account replaces the stored one, using the password passed in rather
            // than the one already saved.
            when (val result = repo.updateUser(updateUserObject, email)) {
                is SuccessResult -> {
                    val response = result.data as LoginResponse
                    saveUserAccount(response.result, password)
                    // The screens that asked for the update go on from this answer.
                    photoLiveData.postValue(response)
                    loadingState.postValue(false)
                }

                is ErrorResult -> {
                    successEvent.postValue(getErrorMessage(result.exception))
                    loadingState.postValue(false)
                }
            }
        }
    }

    suspend fun fetchCustomerIdCard(cardId: String) {
        when (val result = customerService.getCustomerIdCard(cardId)) {
            is SuccessResult -> {
                val response: CustomerIdCardResponse = result.data as CustomerIdCardResponse

                // A null or empty template is stored as "No_Data_Assigned", so readers can tell
                // that no data exists apart from a value that was never fetched; the photo below
                // follows the same rule.
                if (response.template64 != null && response.template64 != "") {
                    userInfo2.saveZentalioString(
                        application2, "BackGroundData", response.template64
                    )
                } else {
                    userInfo2.saveZentalioString(
                        application2, "BackGroundData", "No_Data_Assigned"
                    )
                }
                if (response.existingPhoto != null && response.existingPhoto != "") {
                    userInfo2.saveZentalioString(
                        application2, "userImageData", response.existingPhoto
                    )
                } else {
                    userInfo2.saveZentalioString(
                        application2, "userImageData", "No_Data_Assigned"
                    )
                }
            }

            is ErrorResult -> {
                // On error, the message is computed but not posted, and the stored images stay as
                // they were.
                getErrorMessage(result.exception)
            }
        }
    }

    suspend fun fetchUserTemplate(templateId: String) {
        when (val result = customerService.getTemplate(templateId)) {
            is SuccessResult -> {
                val response: TemplateResponse = result.data as TemplateResponse
                // The template is saved as JSON only when it has a portrait; otherwise the
                // previously stored template is kept.
                if (response.portrait != null) {
                    val gson = Gson()
                    val userTemplate: String =
                        gson.toJson(response,
                            TemplateResponse::class.java
                        )
                    val json: String = userTemplate.toString()
                    userInfo2.saveZentalioString(
                        application2,
                        "userTemplateData",
                        json
                    )
                }
            }

            is ErrorResult -> {
                getErrorMessage(result.exception)
            }
        }
    }

    /**
     * The walletId read here is the one loadWalletState saved for this device's wallet; any
     * exception from reading it or observing the wallet is posted as error text and clears
     * loading.
     */
    private suspend fun loadCardDetails() {
        try {
            val walletId: String = userInfo2.getZentalioString(
                application2,
                "walletId"
            )
            localWalletStore.observeWallet(walletId)
        } catch (e: Exception) {
            val errorMsg: String? = e.message
            successEvent.postValue(errorMsg)
            loadingState.postValue(false)
        }
    }

    /**
     * Only the list fetch is guarded; when it fails, the three refresh steps below are skipped.
     * Exceptions from those steps are not caught here and go to the handler of the launching
     * coroutine.
     */
    private suspend fun refreshCards() {
        try {
            remoteWalletSource.fetchWalletList()
        } catch (e: Exception) {
            var errorMsg: String? = e.message
            successEvent.postValue(errorMsg)
            loadingState.postValue(false)
            return
        }
        refreshTrigger.refresh()
        walletDatabase.update()
        deviceManager.start()
    }
}
