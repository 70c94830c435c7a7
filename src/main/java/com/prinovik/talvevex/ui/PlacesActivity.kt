package com.prinovik.talvevex.ui

import android.location.Address
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Filter
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.database.AppDatabaseProvider
import app.purchase.CallbackAdapter
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.prinovik.R
import transit.model.StopPoint
import transit.model.TripStop

/**
 * Picks the place for one saved-address slot (extra "ADDRESS_ID"): the typed text is completed by
 * Places predictions; the chosen place (or, when its lookup fails, the geocoded text) is saved as
 * the slot's stop and the screen closes.
 */
class PlacesActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
        const val DEFAULT_CODE = 0

        /** Takes the first geocoded address as the selected place's position and saves it. */
        @JvmStatic
        fun showAddresses(activity: PlacesActivity, addresses: List<Address>?) {
            activity.runOnUiThread {
                val address = addresses?.firstOrNull()
                if (address == null) {
                    Toast.makeText(activity, R.string.places_no_address_found, Toast.LENGTH_SHORT).show()
                } else {
                    val place = activity.selectedPlace
                    activity.selectedPlace = TripStop(
                        place?.name ?: address.getAddressLine(0), place?.stopId, "",
                        address.longitude, address.latitude, 0L, 0L, 1, 1, 1, true
                    )
                    activity.saveSelectedPlace()
                }
            }
        }
    }

    val logTag: String = "PlacesActivity"

    lateinit var autoCompleteTextView: AutoCompleteTextView
    private lateinit var progressBar: ProgressBar

    /** The place chosen for the slot. */
    var selectedPlace: TripStop? = null

    /** The Places client; dropped after a failed lookup and made again when needed. */
    var mService: PlacesClient? = null

    private var addressId = 0
    private val predictions = ArrayList<AutocompletePrediction>()
    private lateinit var suggestions: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places)
        addressId = intent.getIntExtra("ADDRESS_ID", 0)
        autoCompleteTextView = findViewById(R.id.places_autocomplete)
        progressBar = findViewById(R.id.places_progress)
        // The predictions already answer the typed text, so the list shows them all as they come (an
        // ArrayAdapter's own filter would keep showing its matches of the text typed before).
        suggestions = object : ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ArrayList()) {
            val shown = this
            override fun getFilter() = object : Filter() {
                override fun performFiltering(constraint: CharSequence?) = FilterResults().apply { count = shown.count }
                override fun publishResults(constraint: CharSequence?, results: FilterResults?) = Unit
            }
        }
        autoCompleteTextView.setAdapter(suggestions)
        autoCompleteTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (autoCompleteTextView.isPerformingCompletion) return
                findPredictions(s?.toString().orEmpty())
            }
        })
        autoCompleteTextView.setOnItemClickListener { _, _, position, _ -> selectPrediction(predictions[position]) }
    }

    fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun client(): PlacesClient {
        if (!Places.isInitialized()) {
            Places.initializeWithNewPlacesApiEnabled(this, getString(R.string.google_api_key))
        }
        return mService ?: Places.createClient(this).also { mService = it }
    }

    private fun findPredictions(query: String) {
        if (query.isBlank()) return
        val request = FindAutocompletePredictionsRequest.builder().setQuery(query).build()
        client().findAutocompletePredictions(request).addOnSuccessListener { response ->
            predictions.clear()
            predictions.addAll(response.autocompletePredictions)
            suggestions.clear()
            suggestions.addAll(predictions.map { it.getFullText(null).toString() })
            suggestions.notifyDataSetChanged()
        }
    }

    private fun selectPrediction(prediction: AutocompletePrediction) {
        showProgress(true)
        val fields = listOf(Place.Field.DISPLAY_NAME, Place.Field.FORMATTED_ADDRESS, Place.Field.LOCATION)
        client().fetchPlace(FetchPlaceRequest.newInstance(prediction.placeId, fields))
            .addOnSuccessListener { response ->
                val place = response.place
                val position = place.location
                selectedPlace = TripStop(
                    prediction.getFullText(null).toString(), prediction.placeId, "",
                    position?.longitude ?: 0.0, position?.latitude ?: 0.0, 0L, 0L, 1, 1, 1, true
                )
                showProgress(false)
                saveSelectedPlace()
            }
            // A failed lookup geocodes the typed text instead.
            .addOnFailureListener(CallbackAdapter(1, this, prediction))
    }

    /** Stores the selected place as the saved stop of this slot and closes the screen. */
    fun saveSelectedPlace() {
        val place = selectedPlace ?: return
        val stop = StopPoint()
        stop.stopId = addressId.toString()
        stop.name = place.name.orEmpty()
        stop.lat = place.lat ?: 0.0
        stop.lon = place.lon ?: 0.0
        AppDatabaseProvider.getInstance(this).stopDao().insertSavedStop(stop)
        finish()
    }
}
