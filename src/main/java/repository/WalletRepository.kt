package repository

import android.content.Context
import androidx.room.CoroutinesRoom
import app.network.DataApiService
import app.ticketing.ActivityRecord
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.apiResult
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import result.ApiResult
import result.ErrorResult
import result.SuccessResult
import store.Store

/**
 * The wallet's data for app.wallet4.WalletViewModel: the wallet's items (walletInfo rows), synced
 * from the backend for the stored walletId, the account balance, and the loyalty rides (bonus and
 * capped) recorded per product.
 */
class WalletRepository(
    private val api: DataApiService,
    @JvmField val database: AppDatabase,
    @JvmField val context: Context,
    private val key: String
) {

    private fun walletId(): String =
        context.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getString("walletId", null) ?: "No_Data_Assigned"

    fun saveWalletContents(contents: WalletContents) {
        database.walletInfoDao().insertAll(listOf(contents))
    }

    /**
     * Replaces the stored items with the wallet's items on the backend and records the sync time
     * in the ticket store. Without a stored wallet nothing is fetched.
     */
    suspend fun syncWalletContents() {
        Store(context, Store.TICKETS, api, database, key).fetchTransactions()
    }

    /**
     * The wallet's record and items (the same sync of the stored items), then the key the ticket
     * barcodes are encrypted with: its id, key and IV are stored in the prefs the barcode screen
     * reads ("key_Id", "secretKey", "initializationVector"). A guest asks the anonymous endpoint.
     */
    suspend fun syncWalletInfo() {
        syncWalletContents()
        val encryption = (if (AppHelper.isGuestUser) api.getAnonymousEncryptionKey(key) else api.getEncryptionKey(key)).result ?: return
        AppUtils2.saveZentalioString(context, "key_Id", encryption.keyId)
        AppUtils2.saveZentalioString(context, "secretKey", encryption.key)
        AppUtils2.saveZentalioString(context, "initializationVector", encryption.initializationVector)
    }

    suspend fun refreshWallets() = syncWalletContents()

    suspend fun refreshIfNeeded() = syncWalletContents()

    suspend fun fetchTickets() = syncWalletContents()

    /** The stored items, emitted again whenever the walletInfo table changes. */
    fun observeWallets(): Flow<List<WalletContents>> =
        CoroutinesRoom.createFlow(database, false, arrayOf("walletInfo"), Callable { database.walletInfoDao().getAll() })

    /** The account's status on this device (the device id the app stored at its first start). */
    suspend fun fetchStatus(): ApiResult = apiResult {
        val deviceId = context.getSharedPreferences("CooCoo", Context.MODE_PRIVATE).getString("deviceId", "") ?: ""
        api.getDeviceUserStatus(deviceId, key)
    }

    /** The products on sale for the stored wallet (its fare code's), from the backend. */
    suspend fun fetchProducts(): List<Products> = api.getProducts(key, walletId())

    /** The stored wallet's history on the backend: all its activity records (those after record 0). */
    suspend fun fetchHistory(): List<ActivityRecord> = api.getActivity(walletId(), "0", key).result ?: emptyList()

    /** The account's wallets (its virtual fare media). */
    suspend fun fetchItems(): List<RetrieveWalletIdResponse.Result> = api.getAllWallets(key).result

    fun insertLoyalty(loyalty: Loyalty) {
        database.loyaltyDao().insert(loyalty)
    }

    /** The account balance (SuccessResult of a BalanceInfo) or the failure. */
    suspend fun fetchBalance(): ApiResult = try {
        SuccessResult(api.getAccountBalance(key))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ErrorResult(e)
    }

    /**
     * The rides recorded for each product whose capped ride is on, keyed by the product's id
     * (oldest first; an empty list when none yet). Rides are recorded under the product's ticketId.
     */
    fun buildCappedRideData(products: List<Products?>): LinkedHashMap<Int, List<Loyalty>> = groupRides(products, false)

    /** As [buildCappedRideData], for the products whose bonus ride is on. */
    fun buildBonusRideData(products: List<Products?>): LinkedHashMap<Int, List<Loyalty>> = groupRides(products, true)

    fun filterCappedRides(products: List<Products?>) = buildCappedRideData(products)

    fun filterBonusRides(products: List<Products?>) = buildBonusRideData(products)

    fun fetchCappedRideData(products: List<Products?>) = buildCappedRideData(products)

    fun fetchBonusRideData(products: List<Products?>) = buildBonusRideData(products)

    private fun groupRides(products: List<Products?>, bonus: Boolean): LinkedHashMap<Int, List<Loyalty>> {
        val rides = LinkedHashMap<Int, List<Loyalty>>()
        for (product in products) {
            if (product == null) continue
            val enabled = if (bonus) product.isBonusRideEnabled else product.isCappedRideEnabled
            val productId = product.productId?.toIntOrNull() ?: continue
            if (enabled) {
                rides[productId] = database.loyaltyDao().getByProduct(product.ticketId.toString())
            }
        }
        return rides
    }
}
