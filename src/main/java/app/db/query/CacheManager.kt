package app.db.query

import android.content.Context
import app.util2.WalletUtils

/**
 * The wallet caches' freshness: refresh() marks the wallet data just loaded as fresh (the time of
 * the load; the bonus delay and capped threshold beside it in WalletUtils are left alone).
 */
class CacheManager(private val context: Context) {
    fun refresh() {
        WalletUtils.cachedAtMillis = System.currentTimeMillis()
    }
}
