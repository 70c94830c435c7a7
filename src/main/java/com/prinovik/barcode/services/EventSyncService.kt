package com.prinovik.barcode.services

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.core.NetworkApiHolder
import app.database.AppDatabaseProvider
import app.network.DataApiService
import app.ticketing.ActivityDetails
import app.util2.AppUtils2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinovik.barcode.model.EventSyncRequest
import com.prinovik.base.ZentalioApp
import com.zentalio.bellevile.R

/**
 * Sends the rides made offline (input "request": the grouped activity rows as JSON) with the
 * charge call, one call per wallet item, and deletes the stored rows once all were accepted.
 * isEventSyncRunning is cleared when the work ends either way.
 */
class EventSyncService(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            if (syncEvents(applicationContext, inputData.getString("request"))) Result.success() else Result.retry()
        } finally {
            ZentalioApp.isEventSyncRunning = false
        }
    }

    companion object {
        /** Sends the events; true when every group was accepted (the stored rows are then deleted). */
        suspend fun syncEvents(context: Context, requestJson: String?): Boolean {
            if (requestJson.isNullOrEmpty()) return true
            val type = object : TypeToken<List<ActivityDetails>>() {}.type
            val events: List<ActivityDetails> = Gson().fromJson(requestJson, type) ?: return true
            val holder = NetworkApiHolder(context.applicationContext as android.app.Application)
            holder.setApiType("2")
            val api = holder.obtainApiClient().create(DataApiService::class.java)
            val tenant = context.getString(R.string.encryption_key)
            val walletId = AppUtils2.getZentalioString(context, "walletId")
            return try {
                for ((identifier, group) in events.groupBy { it.getIdentifier() ?: "" }) {
                    val requests = ArrayList<EventSyncRequest>()
                    for (event in group) {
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
                    api.chargeWalletContents(requests, walletId, identifier, tenant)
                }
                AppDatabaseProvider.getDatabase(context).activityDao().deleteAll()
                true
            } catch (e: Exception) {
                Log.e("EventSyncService", "sync failed", e)
                false
            }
        }
    }
}
