package com.prinovik.base

import android.app.Application
import androidx.work.Configuration

/**
 * The application. It holds the process-wide flags the screens share, and gives WorkManager its
 * configuration on demand (the event and transfer sync workers are enqueued through it).
 */
class ZentalioApp : Application(), Configuration.Provider {

    companion object {
        /** The running application, set in onCreate. */
        @JvmStatic
        lateinit var instance: ZentalioApp
            private set

        /** True while a ticket refresh is in flight; cleared when its result arrives. */
        @JvmStatic
        var isRefreshing: Boolean = false

        /** Set when the charge-event sync work is enqueued. */
        @JvmStatic
        var isEventSyncRunning: Boolean = false

        /** Read by the ticket screen to show its loading state on entry. */
        @JvmStatic
        var isShowLoading: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
