/*
 * Holds the wallet screen's state and bridges it to WalletRepository, Room tables and shared
 * preferences. Wallet contents and subscriptions are read through hand-built Room queries, with
 * cursors mapped column by column into WalletContents and Result. Stored-value wallets come as a
 * LiveData that Room recomputes when walletInfo changes. Each refresher posts loadingState true,
 * then runs a repository call in viewModelScope, where failures are only printed. Ride loyalty is
 * decided from the bonus_ride_json and capped_ride_json preferences plus the lateinit loyalty
 * maps, and each decision is written back as a Loyalty row. buildPendingContents expands fetched
 * rows into the pending entries that are shown.
 */
package app.wallet4

import android.app.Application
import android.database.Cursor
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as roomQuery
import app.config.AppConfigViewModel
import app.wallet3.WalletContentsQuery
import app.wallet3.WalletInfoDao_Impl
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.Result
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletContents
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import converter.AttributesConverter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import repository.WalletRepository
import store.Clock
import store.Store
import app.tasks.TaskRunner as DataManager
import util.AppUtility
import util.PreferenceUtils
import app.util2.AppHelper
import app.util2.AppUtils2
import java.util.ArrayList
import java.util.LinkedList

/**
 * repository supplies the remote calls, the Room database used for walletInfo and the context used
 * for preference reads. db supplies the subscription table. application is kept as appContext and
 * is also what getApplication() returns.
 */
class WalletViewModel(
    application: Application,
    val repository: WalletRepository,
    val appSettings: Store,
    private val clock: Clock,
    val ticketStore: Store,
    val db: AppDatabase
) : AppConfigViewModel(application) {

    /**
     * Starts as an empty Products instance, so it is non-null before any caller assigns one.
     */
    var selectedProducts: Products = Products()

    /**
     * Starts as an empty WalletContents for the same reason.
     */
    var walletContents: WalletContents = WalletContents()
    /**
     * Keyed by product id as Int. Each value is a list of Loyalty records whose last element
     * checkRideEligibility reads as the latest activation. Reading this before anything assigns it
     * throws UninitializedPropertyAccessException, which checkRideEligibility reaches only when
     * hasCappedRide() is true and the product enables capped rides.
     */
    lateinit var cappedRideData: LinkedHashMap<Int, List<Loyalty>>
    /**
     * Same shape as cappedRideData. checkRideEligibility needs an entry for the product's id
     * whenever bonus rides apply, because it unwraps the lookup with !!.
     */
    lateinit var bonusRideData: LinkedHashMap<Int, List<Loyalty>>

    val appContext : Application = application

    /**
     * Backing store for the balance. The balance getter hands out this same MutableLiveData, so
     * loadAccountBalance and outside code can both set it.
     */
    private val _balance = MutableLiveData<Float?>()
    val balance: MutableLiveData<Float?> get() = _balance
    /**
     * These holders are typed Any, so observers must cast what they receive. syncWalletInfo puts
     * the activation-only products in products and the full list in replenishables.
     */
    val products: MutableLiveData<Any> = MutableLiveData<Any>()
    val productsLive: MutableLiveData<Products> = MutableLiveData<Products>()
    val wallets: MutableLiveData<Any> = MutableLiveData<Any>()
    val contents: MutableLiveData<Any> = MutableLiveData<Any>()
    val replenishables: MutableLiveData<Any> = MutableLiveData<Any>()
    val transfers: MutableLiveData<Any> = MutableLiveData<Any>()
    val subscriptions: MutableLiveData<Any> = MutableLiveData<Any>()
    val pendingWallets: MutableLiveData<Any> = MutableLiveData<Any>()
    val isWalletExpire : MutableLiveData<Any>  = MutableLiveData<Any> ()
    val events: MutableLiveData<Any> = MutableLiveData<Any>()
    /** The stored products of list 3 (key type 3), as loadThirdList publishes them. */
    val statusLive = MutableLiveData<List<Products>>()
    /**
     * Assigned once in init. As a Room-backed LiveData it queries only while it has active
     * observers and reruns when walletInfo is invalidated.
     */
    val storedValueWallets : LiveData<List<WalletContents>>

    /**
     * Runs after the property initializers above it, so _balance already exists when
     * loadAccountBalance writes it. The value it returns is then set a second time.
     */
    init {
        // loadAccountBalance uses setValue, which LiveData allows only on the main thread, so this
        // ViewModel must be constructed there.
        _balance.value = loadAccountBalance()

        // observe the stored value wallets
        storedValueWallets = observeStoredValueWallets()
        // The stored wallet contents, as the table changes, go to pendingWallets (collectFlow).
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) { collectFlow() }
    }



     /**
      * Decides whether this use of the product earns a bonus ride and/or a capped ride, and
      * records the result through saveLoyaltyRecord. It first reloads the bonus settings the way
      * initBonusRideConfig does, without clock.sync(), and calls run() on a DataManager built with
      * 3 and false before reading the loyalty maps.
      */
     fun checkRideEligibility(products: Products) {
        val context: Application = getApplication()
        var bonusRideContent: JSONObject? = null
        // When the bonus_ride_json preference is absent, the saved ticket id and fare code and the
        // two AppUtility limits keep their earlier values.
        bonusRideContent = AppHelper.getJsonPref(context, "bonus_ride_json")
        if (bonusRideContent != null) {
            val tId: String = bonusRideContent.optString("TicketId")
            val fCode: String = bonusRideContent.optString("FareCode")
            AppUtils2.saveZentalioString(context, "bonus_ticket_id", tId)
            AppUtils2.saveZentalioString(context, "bonus_farecode", fCode)
            AppUtility.bonusrideLimit = bonusRideContent.optInt("Threshold", 0)
            // Delay is read in seconds and kept in milliseconds, so a Delay of 5 gives
            // bonusrideDelayTime 5000. A missing Threshold or Delay falls back to 0.
            AppUtility.bonusrideDelayTime = bonusRideContent.optInt("Delay", 0) * 1000
        }
        val dm = DataManager(getApplication<Application>(), 3, false)
        dm.run()
        var isBonus = false
        var isCapped = false
        // A missing map entry leaves isCapped false, unlike the bonus branch. productId!!.toInt()
        // throws NullPointerException for a null id and NumberFormatException for a non-numeric
        // one.
        if (hasCappedRide() && products.isCappedRideEnabled) {
            val loyalties: List<Loyalty>? = cappedRideData.get(products.productId!!.toInt())
            if (loyalties != null) {
                if (!loyalties.isEmpty()) {
                    // The last record counts as the latest activation, and the milliseconds
                    // elapsed since it are compared with AppUtility.cappedrideRetryCount. An empty
                    // list counts as capped at once. Example: with a retry count of 60000 and the
                    // last record 90000 ms old, 60000 <= 90000, so isCapped becomes true.
                    val lasttime: Long = loyalties.get(loyalties.size - 1).activated_time
                    val time = System.currentTimeMillis() - lasttime
                    if (AppUtility.cappedrideRetryCount <= time) {
                        isCapped = true
                    }
                } else {
                    isCapped = true
                }
            }
        }
        if (hasBonusRide() && products.isBonusRideEnabled) {
            // The !! throws NullPointerException when bonusRideData has no entry for this product.
            val loyalties: List<Loyalty> = bonusRideData.get(products.productId!!.toInt())!!

            // There are three ways to set isBonus: there are no records, there are more records
            // than bonusrideLimit, or the time since the last record has reached
            // bonusrideDelayTime. Example with a limit of 3 and a delay of 5000: 4 records give
            // true at once. 2 records with the last one 3000 ms old give false, and the same at
            // 6000 ms give true.
            if (loyalties.isEmpty()) {
                isBonus = true
            } else if (loyalties.size > AppUtility.bonusrideLimit) {
                isBonus = true
            } else {
                val lasttime: Long = loyalties.get(loyalties.size - 1).activated_time
                val timeDelay: Long =
                    AppUtility.bonusrideDelayTime.toLong()
                val currenttime: Long = System.currentTimeMillis()
                val lastBonusRideTimestamp: Long = currenttime - lasttime
                isBonus = (timeDelay <= lastBonusRideTimestamp)

            }
        }
        // A record is written whenever either feature is enabled on the product, even when both
        // flags come out 0. Each check therefore hands one Loyalty, stamped with the current time,
        // to insertLoyalty.
        if (products.isBonusRideEnabled || products.isCappedRideEnabled) {
            saveLoyaltyRecord(products, if (isBonus) 1 else 0, if (isCapped) 1 else 0)
        }
    }


    fun saveWalletContents(walletContents: WalletContents) {
        repository.saveWalletContents(walletContents)
    }


    /**
     * Reads every walletInfo row for the ticket through a hand-built Room query instead of a DAO
     * method, on the calling thread. It then returns the first row whose last activation is still
     * running. assertNotSuspendingTransaction throws if a suspending transaction is open.
     */
    fun findWalletContentsByTicket(ticketId: String): WalletContents {
        val dao = repository.database.walletInfoDao()
        // acquire takes a query object from Room's shared pool. The 1 is the number of bind
        // arguments and must match the single placeholder.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM walletInfo WHERE ticketIdentifier = ? ", 1)
        query.bindString(1, ticketId)
        val database: RoomDatabase = dao.database
        database.assertNotSuspendingTransaction()
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        val cursor: Cursor = roomQuery(database, query, false, null)
        val walletContentsList: ArrayList<WalletContents> = try {
            // Each lookup throws IllegalArgumentException if the table lacks the column, so a
            // schema rename fails here before any row is read.
            val idColumn = getColumnIndexOrThrow(cursor, "_id")
            val identifierColumn = getColumnIndexOrThrow(cursor, "identifier")
            val ticketIdentifierColumn = getColumnIndexOrThrow(cursor, "ticketIdentifier")
            val typeColumn = getColumnIndexOrThrow(cursor, "type")
            val descriptionColumn = getColumnIndexOrThrow(cursor, "description")
            val balanceColumn = getColumnIndexOrThrow(cursor, "balance")
            val instanceCountColumn = getColumnIndexOrThrow(cursor, "instanceCount")
            val slotColumn = getColumnIndexOrThrow(cursor, "slot")
            val statusColumn = getColumnIndexOrThrow(cursor, "status")
            val attributesColumn = getColumnIndexOrThrow(cursor, "attributes")
            val agencyIdColumn = getColumnIndexOrThrow(cursor, "agencyId")
            val designatorColumn = getColumnIndexOrThrow(cursor, "designator")
            val groupIdColumn = getColumnIndexOrThrow(cursor, "group_id")
            val purchasedDateColumn = getColumnIndexOrThrow(cursor, "purchasedDate")
            val fareColumn = getColumnIndexOrThrow(cursor, "fare")
            val valueOriginalColumn = getColumnIndexOrThrow(cursor, "valueOriginal")
            val valueRemainingColumn = getColumnIndexOrThrow(cursor, "valueRemaining")
            val ticketFarecodeColumn = getColumnIndexOrThrow(cursor, "ticketFarecode")
            val barcodeTimerColumn = getColumnIndexOrThrow(cursor, "barcodeTimer")
            val productDescriptionColumn = getColumnIndexOrThrow(cursor, "productDescription")
            val ticketTypeIdColumn = getColumnIndexOrThrow(cursor, "ticketTypeId")
            val ticketSubTypeIdColumn = getColumnIndexOrThrow(cursor, "ticketSubTypeId")
            val isBRTEnabledColumn = getColumnIndexOrThrow(cursor, "isBRTEnabled")
            val expirationTypeColumn = getColumnIndexOrThrow(cursor, "expirationType")
            val expirationTimeColumn = getColumnIndexOrThrow(cursor, "expirationTime")
            val priceColumn = getColumnIndexOrThrow(cursor, "price")
            val brtTimerColumn = getColumnIndexOrThrow(cursor, "brt_timer")
            val startDateColumn = getColumnIndexOrThrow(cursor, "startDate")
            val activationDateColumn = getColumnIndexOrThrow(cursor, "activation_date")
            val expirationDateColumn = getColumnIndexOrThrow(cursor, "expiration_date")
            val activationTypeColumn = getColumnIndexOrThrow(cursor, "activationType")
            val ticketEffectiveDateColumn = getColumnIndexOrThrow(cursor, "ticketEffectiveDate")
            val ticketExpiryDateColumn = getColumnIndexOrThrow(cursor, "ticketExpiryDate")
            val activationCountColumn = getColumnIndexOrThrow(cursor, "activationCount")
            val lastActivationTimeColumn = getColumnIndexOrThrow(cursor, "last_activation_time")
            val historyColumn = getColumnIndexOrThrow(cursor, "history")
            val timeoutColumn = getColumnIndexOrThrow(cursor, "timeout")
            val memberColumn = getColumnIndexOrThrow(cursor, "member")
            val ticketGroupColumn = getColumnIndexOrThrow(cursor, "ticketGroup")
            val trackColumn = getColumnIndexOrThrow(cursor, "track")
            val visibleStatusColumn = getColumnIndexOrThrow(cursor, "visible_status")
            val stationIdColumn = getColumnIndexOrThrow(cursor, "stationId")
            val stationNameColumn = getColumnIndexOrThrow(cursor, "stationName")
            val stationAddressColumn = getColumnIndexOrThrow(cursor, "stationAddress")
            val directionColumn = getColumnIndexOrThrow(cursor, "direction")
            val routeColumn = getColumnIndexOrThrow(cursor, "route")
            val lastActivationTypeColumn = getColumnIndexOrThrow(cursor, "last_activation_type")
            val activityTypeColumn = getColumnIndexOrThrow(cursor, "activityType")
            val brtDataColumn = getColumnIndexOrThrow(cursor, "brt_data")
            val isSubscribableColumn = getColumnIndexOrThrow(cursor, "isSubscribable")
            val replenishThresholdColumn = getColumnIndexOrThrow(cursor, "replenishThreshold")
            val replenishValueMinColumn = getColumnIndexOrThrow(cursor, "replenishValueMin")
            val transferTicketColumn = getColumnIndexOrThrow(cursor, "transferTicket")
            val list = ArrayList<WalletContents>(cursor.count)
            while (cursor.moveToNext()) {
                // Arguments are positional and must follow the WalletContents constructor order
                // exactly. Nullable columns go through isNull. Integer flags become Booleans
                // through != 0. attributes and transferTicket are parsed from their stored text by
                // their converters.
                list.add(
                    WalletContents(
                        cursor.getInt(idColumn),
                        if (cursor.isNull(identifierColumn)) null else cursor.getString(identifierColumn),
                        if (cursor.isNull(ticketIdentifierColumn)) null else cursor.getString(ticketIdentifierColumn),
                        if (cursor.isNull(typeColumn)) null else cursor.getString(typeColumn),
                        if (cursor.isNull(descriptionColumn)) null else cursor.getString(descriptionColumn),
                        if (cursor.isNull(balanceColumn)) null else cursor.getString(balanceColumn),
                        cursor.getInt(instanceCountColumn),
                        cursor.getLong(slotColumn),
                        if (cursor.isNull(statusColumn)) null else cursor.getString(statusColumn),
                        AttributesConverter.toAttributes(
                            if (cursor.isNull(attributesColumn)) null else cursor.getString(attributesColumn)
                        ),
                        cursor.getLong(agencyIdColumn),
                        cursor.getLong(designatorColumn),
                        cursor.getLong(groupIdColumn),
                        cursor.getLong(purchasedDateColumn),
                        if (cursor.isNull(fareColumn)) null else cursor.getFloat(fareColumn),
                        cursor.getFloat(valueOriginalColumn),
                        cursor.getFloat(valueRemainingColumn),
                        if (cursor.isNull(ticketFarecodeColumn)) null else cursor.getString(ticketFarecodeColumn),
                        if (cursor.isNull(barcodeTimerColumn)) null else cursor.getInt(barcodeTimerColumn),
                        if (cursor.isNull(productDescriptionColumn)) null else cursor.getString(productDescriptionColumn),
                        if (cursor.isNull(ticketTypeIdColumn)) null else cursor.getInt(ticketTypeIdColumn),
                        if (cursor.isNull(ticketSubTypeIdColumn)) null else cursor.getInt(ticketSubTypeIdColumn),
                        cursor.getInt(isBRTEnabledColumn) != 0,
                        cursor.getInt(expirationTypeColumn),
                        cursor.getInt(expirationTimeColumn),
                        cursor.getFloat(priceColumn),
                        cursor.getInt(brtTimerColumn),
                        if (cursor.isNull(startDateColumn)) null else cursor.getString(startDateColumn),
                        if (cursor.isNull(activationDateColumn)) null else cursor.getString(activationDateColumn),
                        if (cursor.isNull(expirationDateColumn)) null else cursor.getString(expirationDateColumn),
                        if (cursor.isNull(activationTypeColumn)) null else cursor.getString(activationTypeColumn),
                        cursor.getLong(ticketEffectiveDateColumn),
                        cursor.getLong(ticketExpiryDateColumn),
                        if (cursor.isNull(activationCountColumn)) null else cursor.getInt(activationCountColumn),
                        cursor.getLong(lastActivationTimeColumn),
                        if (cursor.isNull(historyColumn)) null else cursor.getInt(historyColumn) != 0,
                        cursor.getLong(timeoutColumn),
                        if (cursor.isNull(memberColumn)) null else cursor.getString(memberColumn),
                        if (cursor.isNull(ticketGroupColumn)) null else cursor.getString(ticketGroupColumn),
                        if (cursor.isNull(trackColumn)) null else cursor.getString(trackColumn),
                        if (cursor.isNull(visibleStatusColumn)) null else cursor.getString(visibleStatusColumn),
                        if (cursor.isNull(stationIdColumn)) null else cursor.getString(stationIdColumn),
                        if (cursor.isNull(stationNameColumn)) null else cursor.getString(stationNameColumn),
                        if (cursor.isNull(stationAddressColumn)) null else cursor.getString(stationAddressColumn),
                        if (cursor.isNull(directionColumn)) null else cursor.getString(directionColumn),
                        if (cursor.isNull(routeColumn)) null else cursor.getString(routeColumn),
                        if (cursor.isNull(lastActivationTypeColumn)) null else cursor.getString(lastActivationTypeColumn),
                        if (cursor.isNull(activityTypeColumn)) null else cursor.getString(activityTypeColumn),
                        if (cursor.isNull(brtDataColumn)) null else cursor.getString(brtDataColumn),
                        cursor.getInt(isSubscribableColumn) != 0,
                        if (cursor.isNull(replenishThresholdColumn)) null else cursor.getString(replenishThresholdColumn),
                        if (cursor.isNull(replenishValueMinColumn)) null else cursor.getString(replenishValueMinColumn),
                        com.prinovik.purchase.models.TransferTicket.fromJson(
                            if (cursor.isNull(transferTicketColumn)) null else cursor.getString(transferTicketColumn)
                        )
                    )
                )
            }
            list
        } finally {
            cursor.close()
            query.release()
        }

        // Keep only the tickets whose barcode is still within its activation window
        val activeContents = ArrayList<WalletContents>()
        for (contents in walletContentsList) {
            // Both checks measure against barcodeTimer seconds converted to milliseconds. With
            // lastActivationTime 1_000_000 and barcodeTimer 120, the window ends at 1_120_000. A
            // BRT Scan row inside the window is added, and continue skips the NORMAL test. Any
            // other row is kept only when its type is NORMAL.
            if ("BRT Scan".equals(contents.lastActivationType, ignoreCase = true)) {
                // barcodeTimer!! throws NullPointerException for a row whose barcodeTimer column
                // is null.
                if (contents.lastActivationTime + contents.barcodeTimer!! * 1000 > System.currentTimeMillis()) {
                    activeContents.add(contents)
                    continue
                }
            }
            if (contents.lastActivationTime + contents.barcodeTimer!! * 1000 > System.currentTimeMillis() &&
                "NORMAL".equals(contents.lastActivationType, ignoreCase = true)) {
                activeContents.add(contents)
            }
        }
        // Rows keep query order. When none is active this throws IndexOutOfBoundsException instead
        // of returning null.
        return activeContents[0]
    }


    /**
     * Builds the displayed list from fetched rows. It skips the row whose ticketIdentifier matches
     * the payAsYouGO_ID preference, ignoring case, and skips rows marked Expired. An active row is
     * relabelled Active in place, kept, and followed by instanceCount SignedPending copies. A row
     * with any other status adds instanceCount + 1 pending_activation copies and not itself.
     * Example: with instanceCount 2, an active row yields itself plus 2 copies, and a pending one
     * yields 3 copies.
     */
    fun buildPendingContents(wallets: ArrayList<WalletContents>): ArrayList<WalletContents> {
        val payAsYouGoId = AppUtils2.getZentalioString(repository.context, "payAsYouGO_ID")
        val pendingContentsList = ArrayList<WalletContents>()

        for ((position, contents) in wallets.withIndex()) {
            // Check if the wallet's ticketIdentifier is not equal to payAsYouGoId
            if (!contents.ticketIdentifier.equals(payAsYouGoId, ignoreCase = true)) {
                // String?.equals with ignoreCase treats a null status as unequal to both active
                // and Expired, so a row with no status takes the pending_activation branch.
                if (contents.status.equals("active", ignoreCase = true)) {
                    contents.visibleStatus = "Active"

                    // Check if type is "stored_ride" and handle accordingly
                    if (contents.type.equals("stored_ride", ignoreCase = true)) {
                        try {
                            // A stored ride with nothing left stays only while its last activation
                            // is running. That means a NORMAL activation within barcodeTimer
                            // seconds or a BRT Scan within brtTimer seconds. Example: a NORMAL
                            // activation 30 s ago with barcodeTimer 60 is kept, and at 90 s it is
                            // dropped.
                            if (contents.valueRemaining == 0f) {
                                // Check if the activation is within the normal window
                                if (contents.lastActivationTime + (contents.barcodeTimer!! * 1000) > System.currentTimeMillis() &&
                                    contents.lastActivationType!!.equals("NORMAL", ignoreCase = true)) {
                                    pendingContentsList.add(contents)
                                }
                                // Check if the activation is within the BRT window
                                else if (contents.lastActivationTime + (contents.brtTimer * 1000) > System.currentTimeMillis() &&
                                    contents.lastActivationType!!.equals("BRT Scan", ignoreCase = true)) {
                                    pendingContentsList.add(contents)
                                }
                            } else {
                                pendingContentsList.add(contents)
                            }
                        } catch (e: Exception) {
                            // The catch covers the !! on barcodeTimer and lastActivationType, so a
                            // row missing either is kept instead of dropped.
                            e.printStackTrace()
                            // Fallback to adding the contents in case of exception
                            pendingContentsList.add(contents)
                        }
                    } else {
                        pendingContentsList.add(contents)
                    }

                    // Handle instanceCount for pending wallet contents
                    for (x in 0 until contents.instanceCount) {
                        // Each copy is a fresh WalletContents filled field by field. Fields not
                        // named here, such as identifier and lastActivationTime, keep their
                        // defaults, and instanceCount is set to -1. attributes and transferTicket
                        // are assigned by reference, so a copy shares those objects with its
                        // source row.
                        val pendingwalletContents = WalletContents().apply {
                            purchasedDate = contents.purchasedDate
                            type = contents.type
                            fare = contents.fare
                            instanceCount = -1
                            description = contents.description
                            visibleStatus = "Pending"
                            status = "SignedPending"
                            ticketIdentifier = contents.ticketIdentifier
                            valueRemaining = contents.valueRemaining
                            valueOriginal = contents.valueOriginal
                            barcodeTimer = contents.barcodeTimer
                            isBRTEnabled = contents.isBRTEnabled
                            brtTimer = contents.brtTimer
                            brtData = contents.brtData
                            expirationType = contents.expirationType
                            expirationTime = contents.expirationTime
                            ticketFarecode = contents.ticketFarecode
                            agencyId = contents.agencyId
                            designator = contents.designator
                            attributes = contents.attributes
                            balance = contents.balance
                            slot = contents.slot
                            group = contents.group
                            productDescription = contents.productDescription
                            ticketTypeId = contents.ticketTypeId
                            ticketSubTypeId = contents.ticketSubTypeId
                            isSubscribable = false;
                            replenishValueMin=contents.replenishValueMin
                            replenishThreshold=contents.replenishThreshold
                            expirationDate=contents.expirationDate
                            transferTicket = contents.transferTicket
                        }
                        pendingContentsList.add(pendingwalletContents)
                    }
                }
                // Status is neither active nor expired
                else if (!contents.status.equals("Expired", ignoreCase = true)) {
                    // 0..instanceCount is inclusive, giving instanceCount + 1 copies. A count of 0
                    // still yields one copy, and a negative count yields none.
                    for (x in 0..contents.instanceCount) {
                        // Unlike the active branch, these copies also carry identifier,
                        // ticketGroup, member, the effective and expiry dates and the source
                        // instanceCount, and track is set to empty text.
                        val pendingwalletContents = WalletContents().apply {
                            purchasedDate = contents.purchasedDate
                            type = contents.type
                            identifier = contents.identifier
                            ticketGroup = contents.ticketGroup
                            description = contents.description
                            barcodeTimer = contents.barcodeTimer
                            member = contents.member
                            ticketExpiryDate = contents.ticketExpiryDate
                            ticketEffectiveDate = contents.ticketEffectiveDate
                            ticketIdentifier = contents.ticketIdentifier
                            instanceCount = contents.instanceCount
                            fare = contents.fare
                            track = ""
                            visibleStatus = "Pending"
                            status = "pending_activation"
                            valueRemaining = contents.valueRemaining
                            valueOriginal = contents.valueOriginal
                            isBRTEnabled = contents.isBRTEnabled
                            brtTimer = contents.brtTimer
                            brtData = contents.brtData
                            expirationType = contents.expirationType
                            expirationTime = contents.expirationTime
                            ticketFarecode = contents.ticketFarecode
                            agencyId = contents.agencyId
                            designator = contents.designator
                            attributes = contents.attributes
                            balance = contents.balance
                            slot = contents.slot
                            group = contents.group
                            productDescription = contents.productDescription
                            ticketTypeId = contents.ticketTypeId
                            ticketSubTypeId = contents.ticketSubTypeId
                            isSubscribable = false;
                            replenishValueMin=contents.replenishValueMin
                            replenishThreshold=contents.replenishThreshold
                            expirationDate=contents.expirationDate
                            transferTicket = contents.transferTicket
                        }
                        pendingContentsList.add(pendingwalletContents)
                    }
                }
            }
        }

        return pendingContentsList
    }

    // Method to delete wallet contents by their identifiers
    fun deleteByIdentifiers(selectedWallets: LinkedList<String>) {
        // Each identifier is a separate DAO call, in list order. An empty list deletes nothing.
        for (identifier in selectedWallets) {
            repository.database.walletInfoDao().deleteByIdentifier(identifier)
        }
    }

    /**
     * Logs the stored walletId and a string resource, posts loadingState true and starts
     * repository.syncWalletContents. The method returns before the sync finishes.
     */
    fun syncWalletContents() {
        val walletId = AppUtils2.getZentalioString(getApplication<Application>(), "walletId")
        Log.d("DATA", walletId)
        val string = appContext.getResources().getString(2131886820)
        string?.let {
            Log.d("DATA", it)
        }
        // postValue may be called from any thread. Observers receive the value later on the main
        // thread, not before this method returns.
        loadingState.postValue(true)

        // The handler only prints failures, so they never reach the caller. loadingState is set
        // before the launch and is not cleared in this method.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            repository.syncWalletContents()
        }
    }

    /**
     * Starts like syncWalletContents, then fetches products in the same coroutine after
     * repository.syncWalletInfo completes. A sync that throws therefore skips the product fetch.
     */
    fun syncWalletInfo() {
        val walletId = AppUtils2.getZentalioString(getApplication<Application>(), "walletId")
        Log.d("DATA", walletId)
        val string = appContext.getResources().getString(2131886820)
        string?.let {
            Log.d("DATA", it)
        }
        loadingState.postValue(true)

        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            repository.syncWalletInfo()
            // The wallet's products (the Passes screen's products branch) and its activation-only fares among them
            val sold = repository.fetchProducts()
            // Assigning value directly works here because viewModelScope dispatches on the main
            // thread.
            products.value = sold.filter { it.isActivationOnly }
            replenishables.value = sold
        }
    }

    /**
     * Reads every subscriptionTable row on the calling thread, using the same hand-built Room
     * pattern as findWalletContentsByTicket, and maps each row to a Result. An empty table yields
     * an empty list. Only walletContentsId is read as nullable, and the other columns are read
     * directly.
     */
    fun loadSubscriptions(): ArrayList<Result> {
        val dao = db.subscriptionDao()
        // Zero bind arguments, matching a query with no placeholder.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM  subscriptionTable", 0)
        val database: RoomDatabase = dao.database
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = roomQuery(database, query, false, null)
        val modelList: ArrayList<Result> = try {
            val cardColumn = getColumnIndexOrThrow(cursor, "card")
            val dateReplenishExpiresColumn = getColumnIndexOrThrow(cursor, "dateReplenishExpires")
            val isAccountBasedColumn = getColumnIndexOrThrow(cursor, "isAccountBased")
            val paymentTypeColumn = getColumnIndexOrThrow(cursor, "paymenttype")
            val paymentTypeIdColumn = getColumnIndexOrThrow(cursor, "paymenttypeId")
            val replenishPriceColumn = getColumnIndexOrThrow(cursor, "replenishPrice")
            val replenishThresholdColumn = getColumnIndexOrThrow(cursor, "replenishThreshold")
            val replenishValueColumn = getColumnIndexOrThrow(cursor, "replenishValue")
            val statusColumn = getColumnIndexOrThrow(cursor, "status")
            val statusIdColumn = getColumnIndexOrThrow(cursor, "statusId")
            val subscriptionIdColumn = getColumnIndexOrThrow(cursor, "subscriptionId")
            val ticketIdColumn = getColumnIndexOrThrow(cursor, "ticketId")
            val walletContentsIdColumn = getColumnIndexOrThrow(cursor, "walletContentsId")
            val walletIdColumn = getColumnIndexOrThrow(cursor, "walletId")
            val list = ArrayList<Result>(cursor.count)
            while (cursor.moveToNext()) {
                val cardJson = cursor.getString(cardColumn)
                val cardType = object : TypeToken<Card>() {}.type
                // Gson returns null for a null card column, and that is turned into
                // IllegalStateException. The exception ends the whole read, and the finally block
                // still closes the cursor.
                val card = Gson().fromJson<Card>(cardJson, cardType)
                    ?: throw IllegalStateException("Expected NON-NULL 'com.prinovik.autobuy.model.Card', but it was NULL.")
                list.add(
                    Result(
                        card,
                        cursor.getString(dateReplenishExpiresColumn),
                        cursor.getInt(isAccountBasedColumn) != 0,
                        cursor.getString(paymentTypeColumn),
                        cursor.getInt(paymentTypeIdColumn),
                        cursor.getDouble(replenishPriceColumn),
                        cursor.getDouble(replenishThresholdColumn),
                        cursor.getDouble(replenishValueColumn),
                        cursor.getString(statusColumn),
                        cursor.getInt(statusIdColumn),
                        cursor.getInt(subscriptionIdColumn),
                        cursor.getInt(ticketIdColumn),
                        if (cursor.isNull(walletContentsIdColumn)) null else cursor.getInt(walletContentsIdColumn),
                        cursor.getInt(walletIdColumn)
                    )
                )
            }
            list
        } finally {
            cursor.close()
            query.release()
        }

        return modelList
    }

    // Method to refresh wallets
    fun refreshWallets() {
        // Returns at once. The repository call runs in viewModelScope, so it is cancelled when the
        // ViewModel is cleared, and its exceptions are printed rather than rethrown.
        loadingState.postValue(true)
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            repository.refreshWallets()
        }
    }



    /**
     * Parses the account_balance preference as a Float and writes it to balance. Any parse failure
     * writes 0f instead. Example: "12.5" gives 12.5 and "abc" gives 0.0. It returns what it wrote.
     */
    fun loadAccountBalance(): Float? {
        // Code to get the account balance
        try {
            balance.value = AppUtils2.getZentalioString(appContext, "account_balance").toFloat()
        }catch (exp: Exception){
            balance.value =  0f
        }

        return balance.value
    }

    /**
     * Builds a LiveData over stored_value rows that Room recomputes whenever walletInfo is
     * invalidated. The false means the query does not run inside a transaction.
     */
    fun observeStoredValueWallets(): LiveData<List<WalletContents>> {
        val dao = repository.database.walletInfoDao()
        val query = RoomSQLiteQuery.acquire("SELECT * FROM walletInfo WHERE type =?", 1)
        query.bindString(1, "stored_value")
        val database: RoomDatabase = dao.database
        // The bound query lives inside the WalletContentsQuery callable and is reused on each
        // recomputation. The cast to WalletInfoDao_Impl throws ClassCastException for any other
        // DAO implementation. The cast of the result is unchecked, so its element type rests on
        // what WalletContentsQuery returns.
        @Suppress("UNCHECKED_CAST")
        return database.invalidationTracker.createLiveData(
            arrayOf("walletInfo"),
            false,
            // Index 2 answers the first stored-value item (or null): WalletObserver's cases 6 and 7 take one item.
            WalletContentsQuery(dao as WalletInfoDao_Impl, query, 2)
        ) as LiveData<List<WalletContents>>
    }


    /**
     * Either branch sets loadingState to true before its coroutine starts.
     */
    fun refreshIfNeeded() {

        // The decision comes from PreferenceUtils.shouldRefresh(this). The other branch falls back
        // to refreshWallets instead of doing nothing, so a refresh of some kind always starts.
        if (PreferenceUtils.shouldRefresh(this)) {
            loadingState.postValue(true)
            // Launch a coroutine within the viewModelScope
            viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
                repository.refreshIfNeeded()
            }
        } else {
            refreshWallets()
        }
    }

    fun fetchTickets() {
        // Same pattern as refreshWallets: loadingState is posted first, and
        // repository.fetchTickets runs in viewModelScope.
        loadingState.postValue(true)
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            repository.fetchTickets()
        }
    }

    /**
     * Builds one Loyalty stamped with the current time and the given 1 or 0 flags. It uses
     * products.ticketId for the id and, as text, for product_id and ticketiId, where a null
     * ticketId becomes the text null. The insert is launched in viewModelScope, so the caller does
     * not wait. checkRideEligibility treats the last stored record as the latest, so stored order
     * must follow activated_time.
     */
    fun saveLoyaltyRecord(products: Products, bonus: Int, capped: Int) {
        val loyalty = Loyalty()
        loyalty.activated_time = System.currentTimeMillis()
        loyalty.bonus = bonus
        loyalty.capped = capped
        loyalty.id = products.ticketId
        loyalty.product_id = "${products.ticketId}"
        loyalty.ticketiId = "${products.ticketId}"
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            repository.insertLoyalty(loyalty)
        }
    }

    /**
     * Syncs the clock first, then reloads the bonus ride settings and runs the DataManager the
     * same way checkRideEligibility does.
     */
    fun initBonusRideConfig() {
        clock.sync()
        val context: Application = getApplication()
        var bonusRideContent: JSONObject? = null
        bonusRideContent = AppHelper.getJsonPref(context, "bonus_ride_json")
        if (bonusRideContent != null) {
            val tId: String = bonusRideContent.optString("TicketId")
            val fCode: String = bonusRideContent.optString("FareCode")
            AppUtils2.saveZentalioString(context, "bonus_ticket_id", tId)
            AppUtils2.saveZentalioString(context, "bonus_farecode", fCode)
            AppUtility.bonusrideLimit = bonusRideContent.optInt("Threshold", 0)
            AppUtility.bonusrideDelayTime = bonusRideContent.optInt("Delay", 0) * 1000
        }
        val dm = DataManager(getApplication<Application>(), 3, false)
        dm.run()
    }


    /**
     * True only when capped_ride_json exists, has a Threshold and that Threshold is non-zero. A
     * Threshold that getInt cannot read as a number throws JSONException, which is printed and
     * gives false.
     */
    fun hasCappedRide(): Boolean {
        try {
            val capped_ride_extra: JSONObject? = AppHelper.getJsonPref(getApplication<Application>(), "capped_ride_json")
            if (capped_ride_extra != null && capped_ride_extra.has("Threshold")) {
                return capped_ride_extra.getInt("Threshold") != 0
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    fun hasBonusRide(): Boolean {
        // There is no has() check here. A missing Threshold makes getInt throw JSONException,
        // which is caught, so the result is also false.
        val bonus_ride_extra = AppHelper.getJsonPref(getApplication<Application>(), "bonus_ride_json")
        if (bonus_ride_extra != null) {
            try {
                if (bonus_ride_extra.getInt("Threshold") != 0) return true
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /** The text shown under the tickets list (TicketFragment sets it). */
    val expiryLive = MutableLiveData<String>()

    /** Fetches the account balance; the shown balance is it minus the stored items' fares. */
    fun fetchBalance() {
        // updateBalance is called inside viewModelScope, so it runs on the main dispatcher and is
        // cancelled when the ViewModel is cleared. loadingState is not cleared here.
        loadingState.postValue(true)
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            updateBalance()
        }
    }

    /** Loads the account's wallets (its cards) into wallets. */
    fun loadWalletCards() {
        // loadItems runs after loadingState is posted. As in the other launchers, its exceptions
        // are printed by the handler and not rethrown.
        loadingState.postValue(true)
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            loadItems()
        }
    }

    /** Checks the account's status on this device; only a failure shows (errorData). */
    fun pollForumStatus() {
        // Unlike the other launchers, this posts no loadingState, so no loading indicator follows
        // the check. Thrown exceptions only reach printStackTrace.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            checkStatus()
        }
    }
}
