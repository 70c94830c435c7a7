/*
 * Backs the wallet screens: most calls set loadingState, launch a coroutine in viewModelScope, ask
 * walletRepository or walletLocalStore, and publish the answer on a LiveData or StateFlow, while
 * failures become a message on successEvent. Exceptions thrown out of those coroutines reach a
 * CoroutineExceptionHandler that writes the message from a main-thread coroutine. After a
 * successful wallet switch, refresh, device match or creation, the wallet's fields are handed to
 * AppUtils2 under fixed keys such as walletId, card_name and farecode_expiry, with a null fare
 * code expiry saved as "0". The companion functions take the view model as a parameter, which lets
 * CreateWalletJob and WalletIdsProcessJob call them from outside.
 */
package app.wallet5

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.prinovik.welsario.model.CreateWalletRequestForGuest
import com.prinovik.welsario.model.AssignWalletResponse
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.db.query.PurchaseRepository
import app.login.AccountRepository
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import com.zentalio.bellevile.R
import com.prinovik.welsario.model.CreateWalletRequest
import com.prinovik.welsario.model.CreateWalletResponse
import app.wallet.ui2.DataResult
import com.prinovik.welsario.model.NextFareCodeResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import com.prinovik.ticketing.models.WalletContents as PurchaseRecord
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

/**
 * walletRepository is public because CreateWalletJob and WalletIdsProcessJob call it through the
 * view model; walletLocalStore is read only by fetchWalletById.
 */
class WalletViewModel(
    application: Application,
    val walletRepository: AccountRepository,
    private val walletLocalStore: PurchaseRepository
) : AppConfigViewModel(application) {

    /**
     * Posted by handleWalletIdsResponse with the full answer, after the device's wallet, if one
     * matched, has been saved.
     */
    val walletIdsResult = MutableLiveData<RetrieveWalletIdResponse>()
    /**
     * Set by fetchWalletById: null on an error or an empty purchase list, otherwise the JSON
     * object built from the first PurchaseRecord.
     */
    val selectedWalletResult = MutableLiveData<Any?>()
    /**
     * Set by CreateWalletJob and createGuestWallet on success; createWallet also mirrors it into
     * createWalletFlow.
     */
    val createWalletResult = MutableLiveData<CreateWalletResponse>()
    /**
     * Holds the untyped data of a successful fetchWallet, set by selectWallet and posted by
     * refreshWallet.
     */
    val updateWalletResult = MutableLiveData<Any?>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Null after any failure, including a reply whose success flag is false, so the value alone
     * does not tell those cases apart.
     */
    val nextFareCodeResult = MutableLiveData<NextFareCodeResponse.Result?>()
    val checkWalletResponse = MutableLiveData<AssignWalletResponse?>()
    private val appContext: Application = application
    private val _eventChannel = MutableSharedFlow<Any>()
    val eventFlow = _eventChannel.asSharedFlow()

    /** The state of the wallet creation the setup screen follows. */
    val createWalletFlow = MutableStateFlow<DataResult<CreateWalletResponse>?>(null)

    // The names the wallet screens and handlers use for these.
    val walletIds get() = walletIdsResult
    val updateWalletResponse get() = updateWalletResult
    val walletResult get() = selectedWalletResult
    /** Errors, as their messages (this view model's successEvent carries them). */
    val status get() = successEvent
    /**
     * A second alias of successEvent, so status and errorMessage observers see the same messages.
     */
    val errorMessage get() = successEvent
    /** The wallet switch answer (updateWalletResult), as the ticket screens name it. */
    val welsaRioLiveData get() = updateWalletResult
    /** The stored current wallet's record (selectedWalletResult), loaded by getPostPaidWallets. */
    val postPaidWallets get() = selectedWalletResult

    /** Assigns a wallet of the account to this device and makes it the current wallet. */
    fun retrieveWallet(wallet: RetrieveWalletIdResponse.Result) = selectWallet(wallet)

    /**
     * Creates a wallet for this device with the given nickname for the signed-in user; the answer
     * goes to createWalletResult and createWalletFlow, an error to successEvent.
     */
    fun createWallet(nickname: String?) {
        // A null nickname is sent as an empty string; the request also carries this device's id
        // and the string stored under user_id.
        val request = CreateWalletRequest(
            AppHelper.getDeviceId(appContext),
            nickname ?: "",
            AppUtils2.getZentalioString(appContext, "user_id")
        )
        // Both are set before the launch; CreateWalletJob clears loadingState on either result
        // branch, and the error handler clears it on a thrown exception.
        loadingState.value = true
        createWalletFlow.value = DataResult.Loading
        // Runs only for an exception thrown out of the coroutine, such as a failed cast in
        // CreateWalletJob; a repository ErrorResult is handled inside the job and never gets here.
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            viewModelScope.launch(Dispatchers.Main) {
                val message = getErrorMessage(exception)
                successEvent.value = message
                createWalletFlow.value = DataResult.Error(message)
                loadingState.value = false
            }
        }
        viewModelScope.launch(errorHandler) {
            CreateWalletJob(this@WalletViewModel, request).create()
            // create() has finished writing by now, so the value it set on success is copied into
            // createWalletFlow as Success.
            createWalletResult.value?.let { createWalletFlow.value = DataResult.Success(it) }
        }
    }

    /** Creates the guest wallet of this device; the answer goes to createWalletResult, an error to successEvent. */
    suspend fun createGuestWallet(request: CreateWalletRequestForGuest) {
        // Runs in the caller's coroutine and, unlike CreateWalletJob, saves no wallet fields and
        // touches neither loadingState nor createWalletFlow.
        when (val result = walletRepository.createGuestWallet(request)) {
            is SuccessResult -> createWalletResult.value = result.data as CreateWalletResponse
            is ErrorResult -> successEvent.value = getErrorMessage(result.exception)
        }
    }

    /**
     * Does inline the same steps as WalletIdsProcessJob.process; the matching against this device
     * happens in handleWalletIdsResponse.
     */
    fun fetchWalletIds(deviceUid: String) {
        loadingState.value = true
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            viewModelScope.launch(Dispatchers.Main) {
                successEvent.value = getErrorMessage(exception)
            }
        }
        viewModelScope.launch(errorHandler) {

            when (val result = walletRepository.fetchWalletIds()) {
                is SuccessResult -> {
                    (result.data as RetrieveWalletIdResponse).let { response ->
                        handleWalletIdsResponse(this@WalletViewModel, response)
                    }
                }

                is ErrorResult -> successEvent.value = getErrorMessage(result.exception)
            }
            // Reached after either result branch, so loading ends for both a success and an
            // ErrorResult.
            loadingState.value = false
        }
    }


    /**
     * Asks walletRepository for the chosen wallet with this device's id; only a success saves it
     * as current and publishes the answer.
     */
    fun selectWallet(wallet: RetrieveWalletIdResponse.Result) {
        val deviceId = AppHelper.getDeviceId(appContext)
        // postValue may be called from any thread; the true reaches observers on a later
        // main-thread pass, not at once.
        loadingState.postValue(true)
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            viewModelScope.launch(Dispatchers.Main) {
                successEvent.value = getErrorMessage(exception)
            }
        }
        viewModelScope.launch(errorHandler) {

            when (val result = walletRepository.fetchWallet(wallet.walletId.toString(), deviceId)) {
                is SuccessResult -> {
                    // Saving comes before updateWalletResult is set, so observers reacting to it
                    // read the new wallet's stored fields.
                    saveCurrentWallet(wallet)
                    updateWalletResult.value = result.data
                }
                is ErrorResult -> {
                    successEvent.value = getErrorMessage(result.exception)
                }
            }

            loadingState.value = false
        }
    }

    /**
     * Hands each field of the wallet to AppUtils2 under its key; string templates would turn a
     * null walletId, nickname or statusId into the text null.
     */
    fun saveCurrentWallet(current_wallet: RetrieveWalletIdResponse.Result) {
        // Mutates the caller's object: after this call its farecodeExpiry reads "0" rather than
        // null.
        if(current_wallet.farecodeExpiry==null){
            current_wallet.farecodeExpiry = "0"
        }
        AppUtils2.saveZentalioString(
            appContext,
            "walletId",
            "${current_wallet.walletId}"
        )

        AppUtils2.saveZentalioString(
            appContext,
            "card_name",
            "${current_wallet.nickname}"
        )
        AppUtils2.saveZentalioString(
            appContext,
            "account_Type",
            current_wallet.accountType
        )
        AppUtils2.saveZentalioString(
            appContext,
            "card_Type",
            current_wallet.cardType
        )
        AppUtils2.saveZentalioString(
            appContext,
            "ticket_group_id",
            current_wallet.accTicketGroupId
        )
        AppUtils2.saveZentalioString(
            appContext,
            "member_id",
            current_wallet.accMemberId
        )
        AppUtils2.saveZentalioString(
            appContext,
            "printed_Id",
            current_wallet.printedId
        )
        AppUtils2.saveZentalioString(
            appContext,
            "wallet_status",
            current_wallet.status
        )
        AppUtils2.saveZentalioString(
            appContext,
            "wallet_statusid",
            "${current_wallet.statusId}"
        )
        if (current_wallet.farecodeExpiry != null) {
            AppUtils2.saveZentalioString(
                appContext,
                "farecode_expiry",
                current_wallet.farecodeExpiry
            )
        } else {
            AppUtils2.saveZentalioString(
                appContext,
                "farecode_expiry",
                "0"
            )
        }
    }

    /**
     * Asks walletRepository for the next fare code of this device; nextFareCodeResult gets the
     * result only when the reply's success flag is true.
     */
    fun fetchNextFareCode() {
        loadingState.postValue(true)
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            viewModelScope.launch(Dispatchers.Main) {
                successEvent.value = getErrorMessage(exception)
            }
        }
        viewModelScope.launch(errorHandler) {
            when (val result = walletRepository.fetchNextFareCode(AppHelper.getDeviceId(appContext))) {
                is SuccessResult -> {
                    val response = result.data as NextFareCodeResponse
                    // A delivered reply can still carry success = false; it is treated like a
                    // failure but puts no message on successEvent.
                    if (response.success) {
                        nextFareCodeResult.value = response.result
                    } else {
                        nextFareCodeResult.value = null
                    }
                }
                is ErrorResult -> {
                    successEvent.value = getErrorMessage(result.exception)
                    nextFareCodeResult.value = null
                }
            }
            loadingState.value = false
        }
    }

    /** The ticket screens' name for fetchWalletById: loads the stored wallet's record before going home. */
    fun getPostPaidWallets(walletId: String) = fetchWalletById(walletId)

    /**
     * Reads the stored purchase record for the given wallet id from walletLocalStore and publishes
     * it on selectedWalletResult as a JSON object.
     */
    fun fetchWalletById(id: String) {
        // These two Log.d calls only write the stored walletId and the preloaded string resource
        // to the log under the DATA tag.
        Log.d("DATA", AppUtils2.getZentalioString(getApplication<Application>(), "walletId"))
        val fare = getApplication<Application>().resources.getString(R.string.preloaded)
        Log.d("DATA", fare)
        loadingState.postValue(true)
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            viewModelScope.launch(Dispatchers.Main) {
                successEvent.value = getErrorMessage(exception)
            }
        }
        viewModelScope.launch(errorHandler) {

            var flow: Flow<Any?>? = null
            try {
                // An exception here is caught and leaves flow null, so the else branch below only
                // clears loadingState.
                flow = walletLocalStore.fetchPurchase(id)
            } catch (e: Exception) {
                getErrorMessage(e)
            }
            if (flow != null) {
                // collect suspends and handles each emission until the flow completes or
                // viewModelScope is cancelled, so every new emission overwrites
                // selectedWalletResult and clears loadingState again.
                flow.collect {

                    when (it) {
                        is ErrorResult -> {
                            successEvent.value = getErrorMessage(it.exception)
                            selectedWalletResult.value = null
                        }
                        is SuccessResult -> {
                            when (it.data) {
                                is List<*> -> {
                                    // A null list leaves selectedWalletResult unchanged.
                                    // Data that is not a List is ignored the same way.
                                    // An empty list (a new wallet holds nothing yet) answers no record, as an error does.
                                    if (it.data.isEmpty()) selectedWalletResult.value = null
                                    when (it.data.isNullOrEmpty()) {
                                        false -> {
                                            // first() throws NoSuchElementException when the list
                                            // holds no PurchaseRecord, which ends collection and
                                            // reaches errorHandler. Example: a list of two
                                            // PurchaseRecords publishes only the first one's JSON.
                                            val purchase =
                                                it.data.filterIsInstance<PurchaseRecord>().first()
                                            selectedWalletResult.value =
                                                PurchaseResponse(purchase).jsonObject
                                        }
                                        true -> Unit
                                    }
                                }
                            }
                        }

                    }
                    loadingState.value = false
                }
            } else {
                loadingState.value = false
            }
        }
    }

    /**
     * Like selectWallet, but without loadingState and with postValue instead of a direct set; on
     * success the fields of current_wallet are saved again.
     */
    fun refreshWallet(current_wallet: RetrieveWalletIdResponse.Result) {
        val deviceId = AppHelper.getDeviceId(appContext)
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            viewModelScope.launch(Dispatchers.Main) {
                successEvent.value = getErrorMessage(exception)
            }
        }
        viewModelScope.launch(errorHandler) {
            when (val result = walletRepository.fetchWallet(current_wallet.walletId.toString(), deviceId)) {
                is SuccessResult -> {
                    saveCurrentWallet(current_wallet)
                    updateWalletResult.postValue(result.data)
                }
                is ErrorResult -> {
                    successEvent.value = getErrorMessage(result.exception)
                }
            }
        }

    }

    companion object {
        /**
         * Saves the wallet registered to this device out of the account's wallet list, and always
         * ends by posting the full response on walletIdsResult, whatever was matched.
         */
        fun handleWalletIdsResponse(
            viewModel: WalletViewModel,
            response: RetrieveWalletIdResponse
        ) {
            if (response.result.isNotEmpty()) {
                // The list is kept in WalletUtils.walletsList only when non-empty; an empty answer
                // leaves the earlier list there.
                WalletUtils.walletsList = response.result

                // Find the wallet registered to this device
                val matchedWallet = response.result.find { wallet -> wallet.deviceId?.trim { it <= ' ' } == AppHelper.getDeviceId(viewModel.getApplication<Application>()) }

                // The match trims characters up to the space (whitespace and control characters)
                // from both ends of each wallet's deviceId, so " abc\n" matches the device id
                // "abc", and the first such wallet wins. No match marks the device as NO_CARD and
                // copies the list into cardsList.
                if (matchedWallet == null) {
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "confirm_device_id", "NO_CARD")
                    WalletUtils.cardsList = ArrayList(response.result)
                } else {
                    // The matched wallet goes under the same keys saveCurrentWallet uses, after a
                    // null farecodeExpiry has been replaced on the object by "0".
                    val id = matchedWallet.walletId.toString()
                    if(matchedWallet.farecodeExpiry==null){
                        matchedWallet.farecodeExpiry = "0"
                    }
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "walletId", id)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "card_name", matchedWallet.nickname)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "card_Type", matchedWallet.cardType)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "account_Type", matchedWallet.accountType)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "printed_Id", matchedWallet.printedId)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "ticket_group_id", matchedWallet.accTicketGroupId)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "member_id", matchedWallet.accMemberId)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "wallet_status", matchedWallet.status)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "wallet_statusid", matchedWallet.statusId.toString())
                    if (matchedWallet.farecodeExpiry != null) {
                        AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "farecode_expiry", matchedWallet.farecodeExpiry)
                    } else {
                        AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "farecode_expiry", "0")
                    }
                    // confirm_device_id gets the matched wallet's deviceId untrimmed, " abc\n"
                    // rather than "abc", overwriting any NO_CARD saved by an earlier unmatched
                    // answer.
                    var confirmedDeviceId: String? = ""
                    try {
                        confirmedDeviceId = matchedWallet.deviceId
                    }catch (e:Exception){}
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "confirm_device_id", confirmedDeviceId)
                    AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "confirm_device_id", confirmedDeviceId)
                }
            } else {
                // An empty wallet list also marks the device as NO_CARD, but leaves walletsList
                // and cardsList as they were.
                AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "confirm_device_id", "NO_CARD")
            }
            // postValue lets this run from any thread; observers get the value later on the main
            // thread, after all the saves above.
            viewModel.walletIdsResult.postValue(response)
        }
        /**
         * Saves a newly created wallet as the current one; CreateWalletJob calls it before
         * publishing createWalletResult.
         */
        fun storeWalletResponse(viewModel: WalletViewModel, response: CreateWalletResponse.WalletResponse) {
            if(response.fareCodeExpiry==null){
                response.fareCodeExpiry = "0"
            }
            // deviceUUID goes under walletUuId, a key no other save path in this class writes.
            val walleUuRid = response.deviceUUID
            AppUtils2.saveZentalioString(viewModel.getApplication<Application>(), "walletUuId", walleUuRid)
            // The id goes to walletId_guest for a guest user and to walletId otherwise, so a guest
            // wallet does not replace the stored walletId; every other key is shared by both
            // cases.
            if(AppHelper.isGuestUser) {
                AppUtils2.saveZentalioString(
                    viewModel.getApplication<Application>(),
                    "walletId_guest", "${response.id}"
                )
            }else{
                AppUtils2.saveZentalioString(
                    viewModel.getApplication<Application>(),
                    "walletId", "${response.id}"
                )
            }
            AppUtils2.saveZentalioString(
                viewModel.getApplication<Application>(),
                "card_name", response.nickname
            )
            AppUtils2.saveZentalioString(
                viewModel.getApplication<Application>(),
                "card_Type", response.cardType
            )
            AppUtils2.saveZentalioString(
                viewModel.getApplication<Application>(),
                "account_Type",
                response.accountType
            )
            AppUtils2.saveZentalioString(
                viewModel.getApplication<Application>(),
                "ticket_group_id",
                response.accTicketGroupId
            )
            AppUtils2.saveZentalioString(
                viewModel.getApplication<Application>(),
                "member_id",
                response.accMemberId
            )
            AppUtils2.saveZentalioString(
                viewModel.getApplication<Application>(),
                "printed_Id", response.printedId
            )
            AppUtils2.saveZentalioString(
                viewModel.getApplication<Application>(),
                "wallet_status", response.status
            )
            AppUtils2.saveZentalioString(
                viewModel.getApplication<Application>(),
                "wallet_statusid", "${response.statusId}"
            )
            if (response.fareCodeExpiry != null) {
                AppUtils2.saveZentalioString(
                    viewModel.getApplication<Application>(),
                    "farecode_expiry", response.fareCodeExpiry
                )
            } else {
                AppUtils2.saveZentalioString(
                    viewModel.getApplication<Application>(),
                    "farecode_expiry", "0"
                )
            }
        }
    }


}
