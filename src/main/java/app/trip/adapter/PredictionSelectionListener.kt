package app.trip.adapter

import com.google.android.libraries.places.api.model.AutocompletePrediction

/**
 * Told when the user picks a Places prediction from the suggestion list. type says which field
 * the list served: 1 the origin, any other value the destination.
 */
interface PredictionSelectionListener {
    fun onPredictionSelected(prediction: AutocompletePrediction, type: Int)
}
