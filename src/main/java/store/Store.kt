package store

import android.content.Context
import android.content.SharedPreferences
import app.network.DataApiService
import app.util2.AppUtils2
import app.util2.apiResult
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import result.ApiResult

/**
 * A named preferences store of the wallet screens (the app settings, the ticket store): it keeps
 * when its data was last synced with the backend, and loads the data it stands for: the wallet's
 * items (walletInfo rows), the products on sale for the wallet and the stored product lists.
 */
class Store(
    private val context: Context,
    val name: String,
    private val api: DataApiService,
    private val database: AppDatabase,
    private val key: String
) {

    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** When this store's data was last synced (ms since the epoch); 0 when never. */
    fun getSyncTime(): Long = preferences.getLong(KEY_SYNC_TIME, 0L)

    fun setSyncTime(time: Long) {
        preferences.edit().putLong(KEY_SYNC_TIME, time).apply()
    }

    private fun walletId(): String = AppUtils2.getZentalioString(context, "walletId")

    /**
     * The wallet's items: the stored wallet's items on the backend replace the stored ones and the
     * sync time is recorded (without a stored wallet nothing is fetched); answers the stored items.
     */
    suspend fun fetchTransactions(): List<WalletContents> {
        val walletId = walletId()
        val dao = database.walletInfoDao()
        if (walletId != NO_WALLET) {
            val contents = api.getWalletContents(walletId, key)
            database.runInTransaction {
                dao.deleteAll()
                dao.insertAll(contents)
            }
            setSyncTime(System.currentTimeMillis())
        }
        return dao.getAll()
    }

    /** The products on sale for the stored wallet (SuccessResult of a List<Products>) or the failure. */
    suspend fun fetchPurchases(): ApiResult = apiResult { api.getProducts(key, walletId()) }

    /** The stored products of key type [keytype] (the purchase screens' product lists 1, 2, 3). */
    suspend fun fetchPurchaseList(keytype: Int): List<Products> = withContext(Dispatchers.IO) {
        database.productDao().getAll().filter { it.keytype == keytype }
    }

    /** The items of wallet [walletId] on the backend, emitted once they arrive. */
    fun fetchWallet(walletId: String): Flow<List<WalletContents>> = flow { emit(api.getWalletContents(walletId, key)) }

    companion object {
        /** The store of the app settings. */
        const val SETTINGS = "wallet_settings"

        /** The store of the wallet's tickets (walletInfo rows). */
        const val TICKETS = "wallet_tickets"

        private const val KEY_SYNC_TIME = "sync_time"

        /** What AppUtils2.getZentalioString answers for an unset preference. */
        private const val NO_WALLET = "No_Data_Assigned"
    }
}
