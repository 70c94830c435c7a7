package app.trip.address

import android.view.View
import android.widget.ListView
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

/**
 * Places answered a prediction query for one field (type 1 the origin, else the destination): the
 * predictions replace the result list, which is shown instead of the recent addresses.
 */
class PredictionsResultHandler(private val type: Int, private val fragment: AddressSearchFragment) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val response = result as FindAutocompletePredictionsResponse? ?: return
        val binding = fragment.binding ?: return
        fragment.searchResultList.clear()
        fragment.searchResultList.addAll(response.autocompletePredictions)
        // The adapter tells the selection listener which field its predictions belong to.
        fragment.placesAdapter.sessionToken = type
        fragment.placesAdapter.notifyDataSetChanged()
        (binding.recentList as ListView).visibility = View.GONE
        (binding.resultsList as ListView).visibility = View.VISIBLE
    }
}
