package app.alerts

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.prinovik.alerts.model.Alert
import com.prinovik.databinding.AlertListItemBinding

/**
 * Rows of the alerts screen: one service alert each, its header over its description.
 */
class RouteAdapter(
    private val fragment: AlertsFragment,
    private val activity: Activity,
    private val alerts: List<Alert>
) : BaseAdapter() {

    override fun getCount(): Int = alerts.size

    override fun getItem(position: Int): Alert = alerts[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = if (convertView == null) {
            AlertListItemBinding.inflate(activity.layoutInflater, parent, false)
        } else {
            AlertListItemBinding.bind(convertView)
        }
        val alert = getItem(position)
        binding.alertHeader.text = alert.header
        binding.alertDescription.text = alert.description
        return binding.root
    }
}
