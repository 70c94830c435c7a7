package app.alerts

import android.widget.CompoundButton
import com.prinovik.base.model.AppConfigResponse.Pushnotifications

/**
 * The agency alerts switch: on subscribes to the agency and system alert topics, off
 * unsubscribes from both.
 */
class AgencyAlertSwitchListener(
    private val fragment: AlertsFragment,
    private val pushNotifications: Pushnotifications
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.setAlertTopics(pushNotifications, isChecked)
    }
}
