/*
 * Receives the date picked in the dialog, stores it on the activity as year-month-day for the
 * subscription request, and shows it as month/day/year in the date row while hiding the row's
 * other view.
 */
package app.webview

import android.app.DatePickerDialog
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import com.prinovik.autobuy.GFAutoBuySettingActivity

class AutoBuyDateListener constructor(
    val activity: GFAutoBuySettingActivity
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        val DEFAULT_VALUE = GFAutoBuySettingActivity.DEFAULT_VALUE
        
        // The picker's month is zero-based, so month 0 becomes "01" and day 7 becomes "07".
        val date = "$year-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day)
        activity.dateReplenishExpires = date

        val format = String.format("%02d", month + 1) + "/" + String.format("%02d", day) + "/" + year
        (activity.binding.dateRow.lock as TextView).visibility = View.VISIBLE
        (activity.binding.dateRow.taskChain as LinearLayout).visibility = View.GONE
        (activity.binding.dateRow.lock as TextView).text = format
    }
}
