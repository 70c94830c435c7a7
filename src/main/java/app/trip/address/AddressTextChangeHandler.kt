package app.trip.address

import android.view.View
import android.widget.ListView
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

/**
 * Text of an address field changed (origin for type 0, destination otherwise). An empty field
 * brings back the recent addresses; any text asks Places for predictions within the current
 * autocomplete session, which starts here when there is none.
 */
class AddressTextChangeHandler(
    private val fragment: AddressSearchFragment,
    private val requestBuilder: FindAutocompletePredictionsRequest.Builder,
    private val type: Int
) : (String) -> Unit {

    override fun invoke(text: String) {
        val binding = fragment.binding ?: return
        if (text.isBlank()) {
            (binding.recentList as ListView).visibility = View.VISIBLE
            (binding.resultsList as ListView).visibility = View.GONE
            return
        }
        if (fragment.sessionToken == null) {
            fragment.sessionToken = AutocompleteSessionToken.newInstance()
        }
        val request = requestBuilder
            .setSessionToken(fragment.sessionToken)
            .setQuery(text)
            .build()
        // Predictions answer the field they were asked for: 1 the origin, 2 the destination.
        fragment.findPredictions(request, if (type == 0) 1 else 2)
    }
}
