package stops

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.purchase2.ErrorHandler
import com.prinovik.routes.model.StopDetails
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult
import java.util.TimerTask

/**
 * A stop's departures (StopDetailsFragment): fetchStopDetails loads the day's stop times still to
 * come into patterns; errors go to successEvent as a message. refreshTask is the screen's periodic reload.
 */
class StopsViewModel(application: Application, val repository: StopRepository) : AppConfigViewModel(application) {

    val patterns = MutableLiveData<List<StopDetails>?>()

    /** The screen's periodic reload, cancelled when the screen goes away. */
    var refreshTask: TimerTask? = null

    /** Called on the main thread by the screen and on a timer thread by its periodic reload (DelayedTask). */
    fun fetchStopDetails(stopId: String, date: String) {
        loadingState.postValue(true)
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            when (val result = repository.fetchStopTimes(stopId, date)) {
                is SuccessResult -> {
                    // The day's stop times come whole; only those still to come are kept, each by the
                    // time the screens show (the real-time arrival when reported, else the scheduled one).
                    val now = System.currentTimeMillis() / 1000
                    @Suppress("UNCHECKED_CAST")
                    patterns.value = (result.data as List<StopDetails>?)?.map { pattern ->
                        pattern.copy(times = pattern.times.filter { (if (it.realtime) it.realtimeArrival else it.scheduledArrival) + it.serviceDay >= now })
                    }
                }
                is ErrorResult -> successEvent.value = getErrorMessage(result.exception)
            }
            loadingState.value = false
        }
    }

    override fun onCleared() {
        refreshTask?.cancel()
        super.onCleared()
    }
}
