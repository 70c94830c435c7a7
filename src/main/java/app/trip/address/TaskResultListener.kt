package app.trip.address

import android.location.Location
import android.util.Log
import app.base.BaseActivity
import app.state.AppState
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.prinovik.R
import transit.model.TripStop

/**
 * Outcomes of the address screen's Play services tasks: the device's last location (which becomes
 * the trip's start while none is chosen) and failed prediction queries (logged; the progress
 * indicator is closed).
 */
class TaskResultListener(private val fragment: AddressSearchFragment) : OnCompleteListener<Location>, OnFailureListener {

    override fun onComplete(task: Task<Location>) {
        val location = if (task.isSuccessful) task.result else null
        if (location == null || fragment.activity == null) {
            Log.d("o3.h", "getDeviceLocation: current location is null")
            return
        }
        if (AppState.startPlace == null) {
            val stop = TripStop(
                fragment.getString(R.string.current_location), "", "",
                location.longitude, location.latitude, 0, 0, 1, 1, 1, false
            )
            fragment.startLocationData.value = stop
        }
    }

    override fun onFailure(e: Exception) {
        Log.e("o3.h", "Place predictions failed: " + e.message)
        (fragment.activity as BaseActivity?)?.dismissProgress(false)
    }
}
