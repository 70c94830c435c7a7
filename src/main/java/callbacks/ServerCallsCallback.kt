package callbacks

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The result of the home screen's server check (fetchServerCalls): the status is logged under
 * "Server Calls" (kind is the call site's tag).
 */
class ServerCallsCallback<T>(private val kind: Int) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        Log.d("Server Calls", "${call.request().url} -> ${response.code()}")
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.d("Server Calls", "${call.request().url} failed: ${t.message}")
    }
}
