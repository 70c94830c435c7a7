package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.itinerary.ItineraryDetailsFragment
import app.state.AppState
import com.prinovik.R
import com.prinovik.databinding.ItemItineraryBinding
import com.prinovik.talvevex.map.model.TripPlane
import talvevex.ui.ItineraryStepsFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The trip options list: one row per itinerary with its departure and arrival times, duration,
 * the modes of its legs and its fare. Tapping a row shows the itinerary on the map; its Go button
 * opens the step list. Either way the itinerary becomes AppState's selected one.
 */
class ItineraryAdapter(
    private val itineraries: ArrayList<TripPlane.Plan.Itinerary>,
    private val activity: FragmentActivity
) : RecyclerView.Adapter<ItineraryAdapter.Holder>() {

    class Holder(val binding: ItemItineraryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemItineraryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = itineraries.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val itinerary = itineraries[position]
        val clock = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val binding = holder.binding
        binding.timeText.text = activity.getString(
            R.string.itinerary_times,
            clock.format(Date(itinerary.startTime)).uppercase(),
            clock.format(Date(itinerary.endTime)).uppercase()
        )
        binding.durationText.text = activity.getString(R.string.itinerary_minutes, (itinerary.duration / 60L).toString())
        binding.legsText.text = itinerary.legs.joinToString(" > ") { leg ->
            if (leg.mode == "BUS" && !leg.routeShortName.isNullOrEmpty()) "BUS ${leg.routeShortName}" else leg.mode
        }
        val regular = itinerary.fare?.fare?.regular
        binding.fareText.text = if (regular != null)
            regular.currency.symbol + String.format("%." + regular.currency.defaultFractionDigits + "f", regular.cents / 100.0f)
        else ""
        binding.root.setOnClickListener { open(itinerary, ItineraryDetailsFragment()) }
        binding.stepsButton.setOnClickListener { open(itinerary, ItineraryStepsFragment()) }
    }

    private fun open(itinerary: TripPlane.Plan.Itinerary, fragment: androidx.fragment.app.Fragment) {
        AppState.selectedItinerary = itinerary
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragment_content, fragment, null)
            .addToBackStack(null)
            .commit()
    }
}
