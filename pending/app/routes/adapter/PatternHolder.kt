package app.routes.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.purchase.ClickHandler
import app.routes.ui.adapter.StopViewHolder
import app.util2.TimeUtils
import com.prinovik.databinding.ItemStopPatternBinding
import com.prinovik.routes.model.StopDetails

/**
 * The route patterns serving a stop (StopDetails rows: route, pattern and the next departure);
 * a tapped row (ClickHandler kind 3) opens the pattern's next buses through [listener].
 * [mode] 1 is the stop-details list.
 */
class PatternHolder(
    @JvmField val items: List<*>,
    @JvmField val listener: BindListener,
    @JvmField val mode: Int,
) : RecyclerView.Adapter<StopViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopViewHolder =
        StopViewHolder(ItemStopPatternBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StopViewHolder, position: Int) {
        val details = items[position] as StopDetails
        (holder.binding.routeName as TextView).text = details.route?.shortName.orEmpty()
        (holder.binding.patternName as TextView).text = details.pattern?.desc.orEmpty()
        // The next departure: the real-time arrival when the vehicle reports one, else the
        // scheduled one; both are seconds after the service day's start.
        val next = details.times?.firstOrNull()
        (holder.binding.text as TextView).text = if (next == null) "" else {
            val seconds = if (next.realtime) next.realtimeArrival else next.scheduledArrival
            TimeUtils.formatTimeOfDay((next.serviceDay + seconds) * 1000L)
        }
        holder.itemView.setOnClickListener(ClickHandler(3, this, details))
    }
}
