package async

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.launch.WalletUiLambda
import app.purchase2.ErrorHandler
import com.prinovik.routes.model.Stop
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import stops.StopRepository

/**
 * The stops list and its search (StopsFragment, the trip map): loads every stop (items), and
 * pages the stops whose name or code contains the search text (n, one paging stream per text).
 */
class SearchRepository(application: Application, val api: StopRepository) : AndroidViewModel(application) {

    val items = MutableLiveData<Any?>()
    val errorState = MutableLiveData<String?>()
    private val loadingState = MutableLiveData<Boolean>()
    private val successEvent = MutableLiveData<String?>()

    /** The text typed in the stops search. */
    val searchQuery = MutableLiveData("")

    /** The paged stops for the current search text. */
    @Suppress("UNCHECKED_CAST")
    val n: LiveData<Any?> = searchQuery.switchMap { text ->
        WalletUiLambda(this, 4).invoke(text) as LiveData<Any?>
    }

    private val messages = AppConfigViewModel(application)

    fun getLoadingState(): LiveData<Boolean>? = loadingState

    fun getSuccessEvent(): LiveData<String?>? = successEvent

    fun mapError(exception: Exception): String? = messages.getErrorMessage(exception)

    /** Loads every stop into items. */
    fun loadList() {
        loadingState.value = true
        viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
            loadListSuspend()
            loadingState.value = false
        }
    }

    /**
     * One page of the stops matching [query] (all stops for a null or blank query), from the
     * loaded list; loads the list first when it is not loaded yet.
     */
    suspend fun search(offset: Int, limit: Int, query: String?): List<Stop> {
        if (items.value == null) loadListSuspend()
        @Suppress("UNCHECKED_CAST")
        val all = (items.value as List<Stop>?) ?: emptyList()
        val matching = if (query.isNullOrBlank()) all else all.filter {
            it.name?.contains(query, ignoreCase = true) == true || it.code?.contains(query, ignoreCase = true) == true
        }
        if (offset >= matching.size) return emptyList()
        return matching.subList(offset, minOf(matching.size, offset + limit))
    }
}
