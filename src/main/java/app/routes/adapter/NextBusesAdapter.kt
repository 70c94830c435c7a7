package app.routes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util2.TimeUtils
import com.prinovik.databinding.ItemNextBusBinding
import com.prinovik.routes.model.StopDetails

/**
 * The later departures of a route pattern at a stop, below the next one in the stop dialog: the
 * time of day and the minutes left, with the live marker when the time is a real-time prediction
 * rather than the timetable.
 */
class NextBusesAdapter(
    private val times: List<StopDetails.Time>,
    val listener: BindListener
) : RecyclerView.Adapter<NextBusesAdapter.Holder>() {

    class Holder(val binding: ItemNextBusBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemNextBusBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = times.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val time = times[position]
        // Seconds after the service day's start, plus the service day, give epoch seconds.
        val arrival = if (time.realtime) time.realtimeArrival else time.scheduledArrival
        val millis = (arrival + time.serviceDay) * 1000L
        holder.binding.realtimeIcon.visibility = if (time.realtime) View.VISIBLE else View.GONE
        holder.binding.timeText.text =
            TimeUtils.formatTimeOfDay(millis) + " " + TimeUtils.formatTimeUntilMinutes(millis)
    }
}
