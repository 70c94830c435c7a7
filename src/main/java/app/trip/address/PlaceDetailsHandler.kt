package app.trip.address

import app.base.BaseActivity
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import transit.model.TripStop

/**
 * The details of a chosen prediction arrived: the place becomes the trip's start (type 1) or end,
 * with its coordinates, replacing the temporary stop set when the prediction was picked.
 */
class PlaceDetailsHandler(
    private val type: Int,
    private val fragment: AddressSearchFragment,
    private val prediction: AutocompletePrediction
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val place = (result as FetchPlaceResponse?)?.place
        val latLng = place?.location
        (fragment.activity as BaseActivity?)?.dismissProgress(false)
        if (latLng == null) return
        val stop = TripStop(
            prediction.getFullText(null).toString(),
            prediction.placeId,
            "",
            latLng.longitude, latLng.latitude, 0, 0, 1, 1, 1, false
        )
        if (type == 1) {
            fragment.startLocationData.value = stop
        } else {
            fragment.endLocationData.value = stop
        }
        // The session ends with the fetch; the next query starts a new one.
        fragment.sessionToken = null
    }
}
