package home

import android.app.Application
import app.config.AppConfigViewModel
import app.db.query.CacheManager
import app.db.query.PurchaseRepository
import com.prinovik.base.data.local.AppDatabase
import history.ActivityRepository

/** The wallet home's view model: it holds the repositories the wallet home loads through. */
class WalletHomeViewModel(
    application: Application,
    val activityRepository: ActivityRepository,
    val walletStore: PurchaseRepository,
    val cacheManager: CacheManager,
    val walletSource: PurchaseRepository,
    val database: AppDatabase?
) : AppConfigViewModel(application)
