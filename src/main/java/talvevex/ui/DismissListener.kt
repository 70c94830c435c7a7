package talvevex.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.R
import com.prinovik.databinding.ItemItineraryStepBinding
import com.prinovik.talvevex.map.model.TripPlane
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The step list of an itinerary: one row per leg with its mode icon, what to do (walk, or take
 * the bus of a route) towards where, when it starts and how long it takes.
 */
class DismissListener(
    private val legs: ArrayList<TripPlane.Plan.Itinerary.Leg>,
    private val activity: Activity
) : RecyclerView.Adapter<DismissListener.Holder>() {

    class Holder(val binding: ItemItineraryStepBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemItineraryStepBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = legs.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val leg = legs[position]
        val binding = holder.binding
        val isBus = leg.mode == "BUS"
        binding.stepIcon.setImageResource(if (isBus) R.drawable.ic_action_bus else R.drawable.ic_action_walk)
        binding.stepText.text = if (isBus)
            activity.getString(R.string.step_bus, leg.routeShortName ?: leg.route, leg.to.name)
        else
            activity.getString(R.string.step_walk, leg.to.name)
        val clock = SimpleDateFormat("hh:mm a", Locale.getDefault())
        binding.stepTime.text = activity.getString(
            R.string.step_time,
            clock.format(Date(leg.startTime)).uppercase(),
            Math.round(leg.duration.toDouble() / 60.0).toString()
        )
    }
}
