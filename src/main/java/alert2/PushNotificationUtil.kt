package alert2

import android.content.Context
import app.core.TopicSubscriptionHandler
import app.util2.AppUtils2
import com.prinovik.base.model.AppConfigResponse
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

/**
 * Utility class for push notification
 *
 */
object PushNotificationUtil {

    /**
     * Register user to push notification TOPIC
     *
     * @param topic    Topic
     * @param register The flag for subscribing or unsubscribing to push notification
     */
    // The topic calls answer Task<Void>; TopicSubscriptionHandler listens to a task of any result.
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun updateTopicSubscription(topic: String?, register: Boolean) {
        // A null topic is ignored, with no subscription change.
        if(topic != null) {
            if (register) {
                // The handler gets 2 for a subscribe and 3 for an unsubscribe.
                (FirebaseMessaging.getInstance().subscribeToTopic(topic) as Task<Any>)
                    .addOnCompleteListener(TopicSubscriptionHandler(topic, 2))
            } else {
                (FirebaseMessaging.getInstance().unsubscribeFromTopic(topic) as Task<Any>)
                    .addOnCompleteListener(TopicSubscriptionHandler(topic, 3))
            }
        }
    }

    /**
     * Get push notifications config
     *
     * @param mContext context used to read the stored config
     * @return the stored config, or null when none is assigned
     */
    @JvmStatic
    fun getPushNotifications(mContext: Context): AppConfigResponse.Pushnotifications? {

        // "No_Data_Assigned" is the stored marker for absent config. Any other stored string is
        // parsed as JSON, which is read twice.
        if(!AppUtils2.getRtcString(mContext,"pushnotifications").equals("No_Data_Assigned")) {
            return Gson().fromJson(
                AppUtils2.getRtcString(mContext,"pushnotifications"),
                AppConfigResponse.Pushnotifications::class.java
            )
        }
        // Reached only when the stored value equals the marker.
        return null

    }

}
