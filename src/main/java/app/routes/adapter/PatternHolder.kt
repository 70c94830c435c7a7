package app.routes.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.purchase.ClickHandler
import app.routes.ui.adapter.StopViewHolder
import app.util2.TimeUtils
import com.prinovik.databinding.ItemStopPatternBinding
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails

/**
 * Rows of the routes screens, in trips' StopViewHolder: [mode] 0 a route's patterns (RoutePatterns;
 * a tap, ClickHandler kind 1, opens the pattern's stops), 1 the patterns serving a stop
 * (StopDetails: route, pattern and next departure; kind 3 opens its next buses), 2 a pattern's
 * stops (Stop; kind 4 opens the stop). Taps go to [listener].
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
        val routeName = holder.binding.routeName as TextView
        val patternName = holder.binding.patternName as TextView
        val text = holder.binding.text as TextView
        when (mode) {
            0 -> {
                val pattern = items[position] as RoutePatterns
                routeName.text = ""
                patternName.text = pattern.desc.orEmpty()
                text.text = ""
                holder.itemView.setOnClickListener(ClickHandler(1, this, pattern))
            }
            1 -> {
                val details = items[position] as StopDetails
                routeName.text = details.route?.shortName.orEmpty()
                patternName.text = details.pattern?.desc.orEmpty()
                // The next departure: the real-time arrival when the vehicle reports one, else the
                // scheduled one; both are seconds after the service day's start.
                val next = details.times?.firstOrNull()
                text.text = if (next == null) "" else {
                    val seconds = if (next.realtime) next.realtimeArrival else next.scheduledArrival
                    TimeUtils.formatTimeOfDay((next.serviceDay + seconds) * 1000L)
                }
                holder.itemView.setOnClickListener(ClickHandler(3, this, details))
            }
            else -> {
                val stop = items[position] as Stop
                routeName.text = ""
                patternName.text = stop.name.orEmpty()
                text.text = stop.code.orEmpty()
                holder.itemView.setOnClickListener(ClickHandler(4, this, stop))
            }
        }
    }
}
