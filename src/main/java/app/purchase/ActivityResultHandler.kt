package app.purchase

import androidx.activity.result.ActivityResultCallback
import app.alerts.AlertsFragment

/**
 * Result callback of a permission request registered by a screen; mode names the screen. 8: the
 * alerts screen's notification-permission request, after which the topic subscriptions are
 * brought in line with the answer (a refusal drops them).
 */
class ActivityResultHandler(private val owner: Any, private val mode: Int) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(result: Boolean) {
        when (mode) {
            8 -> (owner as AlertsFragment).syncNotificationTopics()
        }
    }
}
