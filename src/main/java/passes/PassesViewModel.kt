package passes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.prinovik.base.model.BaseResponse

/**
 * The home screen's pass state: the drawer tab last chosen (expiryLive), the result of a pass
 * replenishment (replenishLive) and the handler of pass events (onEvent).
 */
class PassesViewModel(application: Application) : AndroidViewModel(application) {
    val expiryLive = MutableLiveData<String>()
    val replenishLive = MutableLiveData<BaseResponse>()
    var onEvent: ((Any?) -> Unit)? = null

    /** Hands a pass event to the handler. */
    fun postEvent(event: Any?) {
        onEvent?.invoke(event)
    }
}
