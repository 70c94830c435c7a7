package history

import android.app.Application
import android.content.Context
import app.database.AppDatabaseProvider
import app.network.DataApiService
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.models.TransferSyncRequestItem
import com.prinovik.ticketing.models.WalletContents
import app.util2.apiResult
import result.ApiResult
import app.fare.MobilePass
import app.ticketing.ActivityDetails
import app.util2.AppUtils2
import com.prinovik.barcode.model.EventSyncRequest
import com.prinovik.purchase.models.Products
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * The wallet's activity and fare-cap progress on the backend. Every call answers with an
 * ApiResult.
 */
class ActivityRepository(
    private val api: DataApiService,
    val application: Application,
    private val accountKey: String
) {
    /** The wallet's activity after entry [afterNumber]. */
    suspend fun getActivity(walletId: String, afterNumber: String): ApiResult =
        apiResult { api.getActivity(walletId, afterNumber, accountKey) }

    val context: Context
        get() = application

    val database: AppDatabase
        get() = AppDatabaseProvider.getDatabase(application)

    /** Sends the tickets as transfers of wallet [walletId] (the transfer call). */
    suspend fun requestTransfer(tickets: ArrayList<WalletContents>, walletId: String): ApiResult =
        apiResult { api.transferWalletContents(toTransferItems(tickets), walletId, accountKey) }

    /** Same call as [requestTransfer], for the sync of tickets kept offline. */
    suspend fun syncTickets(tickets: ArrayList<WalletContents>, walletId: String): ApiResult =
        requestTransfer(tickets, walletId)

    private fun toTransferItems(tickets: List<WalletContents>): ArrayList<TransferSyncRequestItem> {
        val items = ArrayList<TransferSyncRequestItem>()
        for (ticket in tickets) {
            val item = TransferSyncRequestItem()
            item.ticketIdentifier = ticket.ticketIdentifier
            item.price = ticket.price?.toDouble()
            item.purchasedDate = System.currentTimeMillis()
            items.add(item)
        }
        return items
    }

    /** The wallet's fare-cap tiers and thresholds (captierthresholds). */
    suspend fun getCappedFares(walletId: String): ApiResult = apiResult { api.getCapThresholds(walletId, accountKey) }

    /** Sends the ride records [events] of wallet item [identifier] as charges of the stored wallet. */
    suspend fun chargeActivities(identifier: String, events: List<ActivityDetails>): ApiResult {
        val walletId = AppUtils2.getZentalioString(application, "walletId")
        val requests = ArrayList<EventSyncRequest>()
        for (event in events) {
            requests.add(
                EventSyncRequest(
                    activityType = event.getActivityType(),
                    eventTime = event.timestamp,
                    amount = event.getFare().toDouble(),
                    ticketIdentifier = event.displayName,
                    latitude = event.getLatitude(),
                    longitude = event.getLongitude()
                )
            )
        }
        return apiResult { api.chargeWalletContents(requests, walletId, identifier, accountKey) }
    }

    /** The stored products of key type [keytype] (the purchase screen's product lists). */
    suspend fun loadList(keytype: Int): List<Products> = withContext(Dispatchers.IO) {
        database.productDao().getAll().filter { it.keytype == keytype }
    }

    /** The products on sale for wallet [walletId], from the backend. */
    fun loadByName(walletId: String): Flow<List<Products>> =
        flow { emit(api.getProducts(accountKey, walletId)) }.flowOn(Dispatchers.IO)

    /** The stored products of key type [keytype] as the wallet's mobile passes. */
    suspend fun getMobilePasses(keytype: Int): List<MobilePass> =
        loadList(keytype).map { MobilePass(it.productId, it.productDescription) }
}
