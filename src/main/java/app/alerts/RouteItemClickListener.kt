package app.alerts

import android.view.View
import android.widget.AdapterView
import com.prinovik.alerts.model.Alert

/**
 * A tap on a row of the alerts list opens that alert's details.
 */
class RouteItemClickListener(private val fragment: AlertsFragment) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        fragment.showAlertDetail(parent.getItemAtPosition(position) as Alert?)
    }
}
