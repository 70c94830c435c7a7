package history

import android.app.Application
import android.content.Context
import app.database.AppDatabaseProvider
import app.network.DataApiService
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.models.TransferSyncRequestItem
import com.prinovik.ticketing.models.WalletContents
import app.util2.apiResult
import app.util2.AppUtils2
import com.prinovik.barcode.model.EventSyncRequest
import result.ApiResult
import app.fare.MobilePass
import app.fare.FareCappedHubResponse
import androidx.sqlite.db.SimpleSQLiteQuery
import com.prinovik.ticketing.models.Loyalty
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

    /**
     * Sends the tickets' activity (a deactivation) as events of wallet item [identifier] of the
     * stored wallet (the charge call).
     */
    suspend fun syncTickets(tickets: ArrayList<WalletContents>, identifier: String): ApiResult =
        apiResult {
            val events = tickets.mapTo(ArrayList()) {
                EventSyncRequest(it.activityType, System.currentTimeMillis(), it.fare?.toDouble(), it.ticketIdentifier)
            }
            api.chargeWalletContents(events, AppUtils2.getZentalioString(application, "walletId"), identifier, accountKey)
        }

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

    /**
     * The wallet's fare-capping hub, from its cap tiers (captierthresholds): titled by the first fare
     * set, under the organisation's name; one capped fare per tier, "Free" once its cap is reached,
     * else the amount accrued, with the amount still needed to reach it.
     */
    suspend fun getCappedFares(walletId: String): ApiResult = apiResult {
        val rules = api.getCapThresholds(walletId, accountKey).result
        FareCappedHubResponse(rules?.faresets?.firstOrNull()?.name, AppUtils2.getZentalioString(application, "org_name"), null,
            rules?.captiers?.map {
                FareCappedHubResponse.CappedFare(it.name, if (it.amountNeeded == 0.0) "Free" else it.accuredAmount.toString(), it.amountNeeded?.toString())
            })
    }

    /** The capped-ride records of each product, by the product's ticketId (activation order). */
    fun groupCappedRides(products: List<Products?>): LinkedHashMap<Int, List<Loyalty>> =
        groupLoyalty(products, "capped")

    /** The bonus-ride records of each product, by the product's ticketId (activation order). */
    fun groupBonusRides(products: List<Products?>): LinkedHashMap<Int, List<Loyalty>> =
        groupLoyalty(products, "bonus")

    private fun groupLoyalty(products: List<Products?>, flagColumn: String): LinkedHashMap<Int, List<Loyalty>> {
        val groups = LinkedHashMap<Int, List<Loyalty>>()
        for (product in products.filterNotNull()) {
            val query = SimpleSQLiteQuery(
                "SELECT * FROM loyalty WHERE ticketiId = ? AND $flagColumn = 1 ORDER BY activated_time",
                arrayOf<Any?>(product.ticketId.toString())
            )
            val rows = ArrayList<Loyalty>()
            database.query(query).use { cursor ->
                while (cursor.moveToNext()) {
                    val row = Loyalty()
                    row.key_id = cursor.getInt(cursor.getColumnIndexOrThrow("key_id"))
                    row.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                    row.product_id = cursor.getString(cursor.getColumnIndexOrThrow("product_id"))
                    row.ticketiId = cursor.getString(cursor.getColumnIndexOrThrow("ticketiId"))
                    row.activated_time = cursor.getLong(cursor.getColumnIndexOrThrow("activated_time"))
                    row.bonus = cursor.getInt(cursor.getColumnIndexOrThrow("bonus"))
                    row.capped = cursor.getInt(cursor.getColumnIndexOrThrow("capped"))
                    rows.add(row)
                }
            }
            groups[product.ticketId] = rows
        }
        return groups
    }

    /** The stored products of key type [keytype] (the purchase screen's product lists). */
    suspend fun loadList(keytype: Int): List<Products> = withContext(Dispatchers.IO) {
        database.productDao().getAll().filter { it.keytype == keytype }
    }

    /** The products on sale for wallet [walletId] (a guest: the guests' products), from the backend. */
    fun loadByName(walletId: String): Flow<List<Products>> =
        flow { emit(if (app.util2.AppHelper.isGuestUser) api.getAnonymousProducts(accountKey) else api.getProducts(accountKey, walletId)) }.flowOn(Dispatchers.IO)

    /** The stored products of key type [keytype] as the wallet's mobile passes. */
    suspend fun getMobilePasses(keytype: Int): List<MobilePass> =
        loadList(keytype).map { MobilePass(it.productId, it.productDescription) }
}
