package stops

import android.app.Application
import android.os.Handler
import android.os.Looper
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
 * A stop's departures (StopDetailsFragment): fetchStopDetails loads the day's stop times into
 * patterns; errors go to successEvent as a message. refreshTask is the screen's periodic reload.
 */
class StopsViewModel(application: Application, val repository: StopRepository) : AppConfigViewModel(application) {

    val patterns = MutableLiveData<List<StopDetails>?>()

    /** The screen's periodic reload, cancelled when the screen goes away. */
    var refreshTask: TimerTask? = null

    fun fetchStopDetails(stopId: String, date: String) {
        // The stop details screen's minute timer calls this on its own thread; LiveData is set on the main thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) { Handler(Looper.getMainLooper()).post { fetchStopDetails(stopId, date) }; return }
        loadingState.value = true
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            when (val result = repository.fetchStopTimes(stopId, date)) {
                is SuccessResult -> {
                    @Suppress("UNCHECKED_CAST")
                    patterns.value = result.data as List<StopDetails>?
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
