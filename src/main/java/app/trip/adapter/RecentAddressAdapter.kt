package app.trip.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.common.PlacesRestoreListener
import com.google.gson.Gson
import com.prinovik.databinding.ItemRecentAddressBinding
import transit.model.TripStop
import trips.RecentTrip

/**
 * Recent trips on the address screen: each row shows a past trip's start and destination; tapping
 * it hands both places back to listener, which fills the two fields and, when both are valid,
 * opens the trip options again. The places are stored as JSON of TripStop.
 */
class RecentAddressAdapter(
    private val trips: ArrayList<*>,
    private val activity: Activity
) : BaseAdapter() {

    var listener: PlacesRestoreListener? = null

    private val gson = Gson()

    override fun getCount(): Int = trips.size

    override fun getItem(position: Int): Any? = trips[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = if (convertView == null) {
            ItemRecentAddressBinding.inflate(activity.layoutInflater, parent, false)
        } else {
            ItemRecentAddressBinding.bind(convertView)
        }
        val trip = trips[position] as RecentTrip
        val start = place(trip.startAddress)
        val end = place(trip.endingAddres)
        binding.fromText.text = start?.name
        binding.toText.text = end?.name
        binding.root.setOnClickListener { listener?.restoreSelectedPlaces(start, end) }
        return binding.root
    }

    private fun place(json: String?): TripStop? =
        if (json.isNullOrEmpty()) null else gson.fromJson(json, TripStop::class.java)
}
