package app.base

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest

/**
 * What BaseActivity holds for its location updates: the fused client, the request it made and the
 * callback it registered (removed again in onDestroy).
 */
class LocationTracker {
    @JvmField
    var client: FusedLocationProviderClient? = null
    @JvmField
    var request: LocationRequest? = null
    @JvmField
    var callback: LocationCallback? = null
}
