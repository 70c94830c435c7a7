package app.alerts

import app.base.BaseActivity
import com.prinovik.R
import com.prinovik.alerts.model.Alert

/**
 * Observers of the alerts screen's view model; kind picks the value: 0 the service alerts (shown
 * in the list), 1 an error message (shown in an alert dialog), 2 the loading flag (progress
 * bar).
 */
class ViewModelObserver(private val fragment: AlertsFragment, private val kind: Int) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        val binding = fragment.binding ?: return
        when (kind) {
            0 -> {
                fragment.routes = (value as List<Alert>?) ?: ArrayList()
                fragment.updateRouteList()
            }
            1 -> {
                val message = value as String? ?: return
                (fragment.activity as BaseActivity?)?.showAlert(
                    fragment.getString(R.string.v2_error_title), message, false
                )
            }
            else -> {
                binding.progressBar.visibility =
                    if (value as Boolean? == true) android.view.View.VISIBLE else android.view.View.GONE
            }
        }
    }
}
