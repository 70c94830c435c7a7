package app.barcode2

import android.app.Application
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.AppConfigViewModel
import app.database.AppDatabaseProvider
import app.ticketing.ActivityDetails
import androidx.lifecycle.viewModelScope
import app.purchase2.ErrorHandler
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.ticketing.models.WalletContents
import history.ActivityRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The ticket screens' state (barcode, ticket details, scan): the wallet item shown
 * (walletContents; ticketContents and wallet name the same item), its barcode (barcodeBitmap,
 * also read as resultLive), the times of activation and scan, and the stores of the wallet item
 * and of its ride records (the activity rows that are synced later).
 */
class TicketViewModel(application: Application, val products: ActivityRepository) : AppConfigViewModel(application) {

    /** The wallet item the screen shows. */
    var walletContents: WalletContents? = null
        set(value) {
            field = value
            if (value != null) liveContents.value = value
        }

    var ticketContents: WalletContents?
        get() = walletContents
        set(value) {
            walletContents = value
        }

    val wallet: WalletContents?
        get() = walletContents

    /** The wallet item being activated (another name of [walletContents]). */
    var selectedContents: WalletContents?
        get() = walletContents
        set(value) {
            walletContents = value
        }

    /** When the shown ticket was last activated. */
    var lastActivationTime: Long = 0

    val liveContents = MutableLiveData<WalletContents>()
    val walletContentsLiveData: LiveData<WalletContents> get() = liveContents
    /** The built barcode. BarcodeBitmapGenerator sets it from the IO dispatcher: such a value is posted to the main thread. */
    val barcodeBitmap = object : MutableLiveData<Bitmap?>() {
        override fun setValue(value: Bitmap?) {
            if (Looper.myLooper() == Looper.getMainLooper()) super.setValue(value) else postValue(value)
        }
    }
    val resultLive: LiveData<Bitmap?> get() = barcodeBitmap
    val loading = MutableLiveData<Boolean>()
    val syncResult = MutableLiveData<Any?>()
    val ticketEntries = MutableLiveData<String?>()

    /** The barcode's refresh countdown, cancelled when the screen stops. */
    var countDownTimer: CountDownTimer? = null

    /** When the ticket screen last looked at the clock, and when the ticket was scanned. */
    var currentTime: Long = 0
    var scanTime: Long = 0

    /** Set when the ticket was bought as a transfer. */
    var isPurchaseTransfer: Boolean = false

    val nowMillis: Long
        get() = System.currentTimeMillis()

    /** True when the app config allows transfers. */
    val isTransferEnabled: Boolean
        get() = AppUtils2.getZentalioBoolean(getApplication(), "isTransferEnabled")

    val transferEnabled: Boolean
        get() = isTransferEnabled

    private val database get() = AppDatabaseProvider.getDatabase(getApplication())

    /** Stores the wallet item and shows it. */
    fun saveWallet(contents: WalletContents) {
        database.walletDao().insertAll(listOf(contents))
        walletContents = contents
    }

    fun saveContents(contents: WalletContents) {
        saveWallet(contents)
    }

    fun saveTicket(contents: WalletContents) {
        saveWallet(contents)
    }

    fun saveWalletContents(contents: WalletContents) {
        saveWallet(contents)
    }

    /** Stores the wallet item without making it the shown one. */
    fun updateWalletContents(contents: WalletContents) {
        database.walletDao().insertAll(listOf(contents))
    }

    /** Stores the transfer made from the ticket. */
    fun saveTransferContents(transfer: WalletContents) {
        database.walletDao().insertAll(listOf(transfer))
    }

    fun insertWalletContents(transfer: WalletContents) {
        saveTransferContents(transfer)
    }

    /** Keeps a ride record (activation, charge) until it is synced. */
    fun recordActivity(entry: ActivityDetails) {
        database.activityDao().insert(entry)
    }

    fun submitActivity(entry: ActivityDetails) {
        recordActivity(entry)
    }

    fun insertTicket(entry: ActivityDetails) {
        recordActivity(entry)
    }

    /**
     * The wallet item to sync after an activation of [contents]: a copy, which for pay-as-you-go
     * carries the base parts of its identifiers (the part before "$"), the key it syncs under.
     */
    fun buildActivityList(contents: WalletContents, payAsYouGo: Boolean): ArrayList<WalletContents> {
        val item = contents.copy()
        if (payAsYouGo) {
            item.identifier = item.identifier?.let { AppHelper.extractIdentifierPart(it) }
            item.ticketIdentifier = item.ticketIdentifier?.let { AppHelper.extractIdentifierPart(it) }
        }
        return arrayListOf(item)
    }

    /** Syncs [list] under [identifier] (SyncTicketsAction: the reply goes to syncResult). */
    fun uploadActivities(identifier: String, list: ArrayList<WalletContents>) {
        loading.value = true
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            SyncTicketsAction(this@TicketViewModel, list, identifier)()
        }
    }

    fun errorEntry(exception: Exception): String? = getErrorMessage(exception)

    /**
     * Shows the stored wallet item [ticketIdentifier] (the others are the caller's key and display
     * flags).
     */
    fun getTicketByIdentifier(
        groupKey: String,
        ticketIdentifier: String?,
        refresh: Boolean,
        cardHumanId: String?,
        showBarcode: Boolean
    ) {
        val stored = database.walletDao().getWalletByTicketIdentifier(ticketIdentifier)
        if (stored != null) walletContents = stored
    }
}
