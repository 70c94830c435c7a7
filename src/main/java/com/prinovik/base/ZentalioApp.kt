package com.prinovik.base

import android.app.Activity
import android.app.Application
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.zentalio.bellevile.R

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

        /** The activity in front while it is resumed: the window the view models show their alerts in. */
        var resumedActivity: Activity? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // FirebaseMessaging (push topics of the alert settings) needs the default FirebaseApp.
        if (FirebaseApp.getApps(this).isEmpty()) {
            val options = FirebaseOptions.Builder()
                .setApiKey(getString(R.string.google_api_key))
                .setApplicationId(getString(R.string.google_app_id))
                .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                .setProjectId(getString(R.string.project_id))
                .build()
            FirebaseApp.initializeApp(this, options)
        }
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
