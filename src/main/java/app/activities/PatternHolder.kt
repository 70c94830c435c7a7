package app.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ticketing.ActivityDetails
import java.text.DateFormat
import java.util.Date

/**
 * Rows of the ticket screen's activity history (the ride records, [ActivityDetails]): the
 * activity's name and when it happened.
 */
class PatternHolder(
    private val activity: FragmentActivity,
    @JvmField val items: List<*>,
) : RecyclerView.Adapter<PatternHolder.ActivityRow>() {

    class ActivityRow(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val time: TextView = view.findViewById(android.R.id.text2)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityRow =
        ActivityRow(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ActivityRow, position: Int) {
        val details = items[position] as ActivityDetails
        holder.name.text = details.displayName.orEmpty()
        holder.time.text = if (details.timestamp > 0) {
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(details.timestamp))
        } else {
            ""
        }
    }
}
