/*
 * Handles taps on the address screen, choosing the action by the kind number each listener was
 * built with and working on the fragment's origin and destination fields. The location button
 * clears the chosen start and asks for the device's last location; TaskResultListener later turns
 * that location into the start. Field taps switch between the recent and result lists. Saved-place
 * taps fill whichever field AddressFocusListener last recorded in retryCount.
 */
package app.trip.address

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import app.state.AppState
import com.prinovik.talvevex.ui.PlacesActivity
import transit.model.TripStop

/**
 * Clicks on the address screen; kind picks the view: 1 the location button (the device location
 * becomes the start), 2/3 the origin/destination field, 4 the error text, 5 cancel, 6/8/7 the
 * home/work/other saved place, 9/0 the origin/destination row.
 */
class AddressClickListener(private val kind: Int, private val fragment: AddressSearchFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // A null binding means the screen's views are gone, so the tap is ignored.
        val binding = fragment.binding ?: return
        val origin = binding.originAddress as AutoCompleteTextView
        val destination = binding.destinationAddress as AutoCompleteTextView
        when (kind) {
            1 -> {
                // TaskResultListener only sets the current location as the start while startPlace
                // is null, so it is cleared first.
                AppState.startPlace = null
                origin.setText("")
                // Reading lastLocation without location permission throws SecurityException, so
                // the error text is shown instead.
                try {
                    fragment.fusedLocationClient.lastLocation.addOnCompleteListener(TaskResultListener(fragment))
                } catch (e: SecurityException) {
                    (binding.errorMsg as TextView).visibility = View.VISIBLE
                }
            }
            2 -> showListsFor(origin, binding.recentList as ListView, binding.resultsList as ListView)
            3 -> showListsFor(destination, binding.recentList as ListView, binding.resultsList as ListView)
            4 -> (binding.errorMsg as TextView).visibility = View.GONE
            5 -> {
                fragment.hideKeyboard()
                fragment.parentFragmentManager.popBackStack()
            }
            // The ADDRESS_ID slot numbers are not the click kinds: home is 1, work is 2 and other
            // is 3.
            6 -> useSavedPlace(fragment.homePlace, 1, origin, destination)
            8 -> useSavedPlace(fragment.workPlace, 2, origin, destination)
            7 -> useSavedPlace(fragment.otherPlace, 3, origin, destination)
            // The else branch takes kind 0 and any other unmatched number, and focuses the
            // destination.
            9 -> focus(origin)
            else -> focus(destination)
        }
    }

    private fun showListsFor(field: AutoCompleteTextView, recent: ListView, results: ListView) {
        // An empty field shows the recent addresses and any text shows the search results,
        // matching AddressFocusListener.
        val empty = field.text.isEmpty()
        recent.visibility = if (empty) View.VISIBLE else View.GONE
        results.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun focus(field: AutoCompleteTextView) {
        field.requestFocus()
        val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * A saved place fills the field that had the focus last (the destination when retryCount is
     * 2, else the origin). A slot with nothing saved opens the places screen to save one.
     */
    private fun useSavedPlace(place: TripStop?, addressId: Int, origin: AutoCompleteTextView, destination: AutoCompleteTextView) {
        if (place == null) {
            val intent = Intent(fragment.requireActivity(), PlacesActivity::class.java)
            intent.putExtra("ADDRESS_ID", addressId)
            fragment.startActivity(intent)
            return
        }
        if (fragment.retryCount == 2) {
            // Passing false to setText fills the field without filtering, so no suggestion
            // dropdown opens.
            destination.setText(place.name, false)
            fragment.endLocationData.value = place
        } else {
            origin.setText(place.name, false)
            fragment.startLocationData.value = place
        }
    }
}
