/*
 * Receives the fused location updates BaseActivity registers and writes each fix's latitude and
 * longitude as strings to preferences, so after a batch only its last non-null location remains
 * stored.
 */
package app.base

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

import app.util2.AppUtils2

class LocationUpdateCallback(
    @JvmField val tracker: LocationTracker,
    @JvmField val activity: BaseActivity
) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        for (location in result.locations) {
            if (location != null) {
                AppUtils2.savePreference(activity,
                    "LAST_KNOWN_LATITUDE",
                    location.latitude.toString()
                )

                AppUtils2.savePreference(activity,
                    "LAST_KNOWN_LONGITUDE",
                    location.longitude.toString()
                )

                }
        }
    }
}
