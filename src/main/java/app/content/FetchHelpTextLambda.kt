/*
 * Launches a coroutine on the view model's scope that fetches help text for the given version and
 * language, then publishes either the data or a mapped error.
 */
package app.content

import androidx.lifecycle.viewModelScope as coroutineScope
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

fun TripItineraryViewModel.fetchHelpText(version:String,language:String) {
    coroutineScope.launch{
        // suspend call that fetches the help text
        when (val result = resultHelper.getHelpText(version,language)) {
            is SuccessResult -> {
                successData.value = result.data
            }
            is ErrorResult -> {
                errorData.value = mapError(result.exception)
            }
        }
        // Runs after either branch, so loading ends on success and failure alike.
        loading.value = false
    }
}
