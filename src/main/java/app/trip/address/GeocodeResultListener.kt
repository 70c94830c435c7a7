package app.trip.address

import android.location.Address
import android.location.Geocoder
import com.prinovik.talvevex.ui.PlacesActivity

/**
 * Receives the addresses found for a typed place name (API 33+ listener form of
 * Geocoder.getFromLocationName) and hands them to the screen that asked: the trip-planner field
 * [field] of [fragment], or [placesActivity].
 */
class GeocodeResultListener private constructor(
    private val field: Int,
    private val fragment: AddressSearchFragment?,
    private val placesActivity: PlacesActivity?,
) : Geocoder.GeocodeListener {

    constructor(field: Int, fragment: AddressSearchFragment) : this(field, fragment, null)

    constructor(placesActivity: PlacesActivity) : this(0, null, placesActivity)

    override fun onGeocode(addresses: MutableList<Address>) {
        if (placesActivity != null) {
            PlacesActivity.showAddresses(placesActivity, addresses)
        } else {
            AddressSearchFragment.applyGeocodedAddress(field, fragment!!, addresses)
        }
    }
}
