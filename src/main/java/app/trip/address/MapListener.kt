package app.trip.address

import android.location.Location
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.routes.ui.StopDetailsFragment
import app.util2.AppUtils2
import async.loadListSuspend
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.prinovik.R
import com.prinovik.routes.model.Stop
import com.prinovik.talvevex.ui.GFHomeActivity
import kotlinx.coroutines.launch

/**
 * The trip map's listeners: the device's last location (centres the map there and marks the
 * stops around it, loading the stop list once), a stop's info window (opens that stop's
 * departures) and the camera coming to rest (remembers where the user looked).
 */
class MapListener(private val fragment: TripMapFragment) : OnCompleteListener<Location>,
    GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraIdleListener {

    override fun onComplete(task: Task<Location>) {
        val location = if (task.isSuccessful) task.result else null
        if (location == null) {
            Log.d("o3.h", "onComplete: current location is null")
            return
        }
        if (!fragment.isAdded) return
        val here = LatLng(location.latitude, location.longitude)
        fragment.lastLatLng = here
        fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(here, fragment.zoom ?: DEFAULT_ZOOM))
        val known = fragment.stops
        if (known != null) {
            fragment.addStopMarkers(location, known)
            return
        }
        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch {
            viewModel.loadListSuspend()
            @Suppress("UNCHECKED_CAST")
            val loaded = viewModel.items.value as List<Stop>?
            fragment.stops = loaded
            if (fragment.isAdded && loaded != null) {
                fragment.addStopMarkers(location, loaded)
            }
        }
    }

    override fun onInfoWindowClick(marker: Marker) {
        val stop = marker.tag as Stop? ?: return
        if (!AppUtils2.isNetworkAvailable(fragment.requireContext())) {
            (fragment.activity as GFHomeActivity).showErrorDialog()
            return
        }
        val details = StopDetailsFragment()
        details.arguments = Bundle().apply { putParcelable("INTENT_DATA", stop) }
        fragment.requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.fragment_content, details)
            .addToBackStack("Stop")
            .commit()
    }

    override fun onCameraIdle() {
        val position = fragment.map.cameraPosition
        fragment.zoom = position.zoom
        fragment.lastLatLng = position.target
    }

    companion object {
        // About a street block across: the 0.5 mile radius of marked stops fits the screen.
        const val DEFAULT_ZOOM = 15f
    }
}
