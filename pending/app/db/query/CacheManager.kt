package app.db.query

import android.content.Context
import app.util2.WalletUtils

/**
 * The wallet caches' freshness: refresh() marks the wallet data just loaded as fresh (time of the
 * load, no retries pending).
 */
class CacheManager(private val context: Context) {
    fun refresh() {
        val now = System.currentTimeMillis()
        WalletUtils.lastUpdateMillis = now
        WalletUtils.cachedAtMillis = now
        WalletUtils.retryCount = 0
    }
}
