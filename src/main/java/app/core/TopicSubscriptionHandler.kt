package app.core

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

// mode 0/1: subscribe/unsubscribe continuation, mode 2: subscription result log, otherwise unsubscription result log
class TopicSubscriptionHandler(val topic: String, val mode: Int) : SuccessContinuation<Any?, Any?>,
    OnCompleteListener<Any> {

    /**
     * Only mode 2 logs the subscription message. Modes 0, 1 and any other value log the
     * unsubscription message.
     */
    override fun onComplete(task: Task<Any>) {
        when (mode) {
            2 -> Log.d(
                "PushNotificationHandler", "Subscriptions " + (if (!task.isSuccessful) "Failed" else "Success") + " ::" + topic
            )
            else -> Log.d(
                "PushNotificationHandler", "UnSubscriptions  " + (if (!task.isSuccessful) "Failed" else "Success") + " ::" + topic
            )
        }
    }

    /**
     * The result must be a FirebaseMessaging, or the cast throws ClassCastException. Mode 0
     * subscribes and every other mode unsubscribes, so mode 2 used here would unsubscribe.
     */
    override fun then(result: Any?): Task<Any?> {
        val task: Task<*>
        val messaging = result as FirebaseMessaging
        when (mode) {
            0 -> {
                task = messaging.subscribeToTopic(topic)
            }
            else -> {
                task = messaging.unsubscribeFromTopic(topic)
            }
        }
        @Suppress("UNCHECKED_CAST")
        return task as Task<Any?>
    }

}
