package app.alerts

import android.widget.CompoundButton
import app.biometric.BiometricUtil
import app.settings.SavedAddressesFragment

/**
 * One switch listener for two screens; mode picks the target: 0 the route-alerts switch of
 * AlertsFragment (subscribes or unsubscribes every route's alert topic), 1 the biometric-login
 * switch of the settings screen (stores the choice).
 */
class RouteAlertSwitchListener(private val target: Any, private val mode: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> (target as AlertsFragment).setRouteTopics(isChecked)
            else -> BiometricUtil.setBiometricEnabled((target as SavedAddressesFragment).requireContext(), isChecked)
        }
    }
}
