package app.trip.address

import android.widget.AutoCompleteTextView
import app.state.AppState
import transit.model.TripStop

/**
 * Observes the chosen start (side 0) or end place. The place becomes the trip's end in AppState and
 * its name fills the field; once it has coordinates the pair is checked, which opens the trip
 * options when both ends are valid.
 */
class PlaceChangeHandler(private val side: Int, private val fragment: AddressSearchFragment) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val stop = value as TripStop? ?: return
        val binding = fragment.binding ?: return
        val field = (if (side == 0) binding.originAddress else binding.destinationAddress) as AutoCompleteTextView
        if (side == 0) {
            AppState.startPlace = stop
        } else {
            AppState.endPlace = stop
        }
        if (!field.text.toString().equals(stop.name, true)) {
            field.setText(stop.name, false)
        }
        if ((stop.lat ?: 0.0) != 0.0 || (stop.lon ?: 0.0) != 0.0) {
            fragment.proceedIfValid()
        }
    }
}
