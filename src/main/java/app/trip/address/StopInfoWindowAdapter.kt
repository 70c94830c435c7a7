package app.trip.address

import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.prinovik.R

/**
 * Info window of a stop marker: the stop's name and code in the custom_info_window layout, held in
 * view, inside the map's default window frame.
 */
class StopInfoWindowAdapter : GoogleMap.InfoWindowAdapter {

    var view: View? = null

    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View? {
        val contents = view ?: return null
        contents.findViewById<TextView>(R.id.infoTitle).text = marker.title
        val snippet = contents.findViewById<TextView>(R.id.infoSnippet)
        snippet.text = marker.snippet
        snippet.visibility = if (marker.snippet.isNullOrEmpty()) View.GONE else View.VISIBLE
        return contents
    }
}
