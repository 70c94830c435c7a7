/*
 * Stores the trip planner defaults from a Retrofit response in AppState.defaults and logs a failed
 * call under the host activity's name.
 */
package calls

import android.util.Log
import app.state.AppState
import com.prinovik.talvevex.models.Default
import com.prinovik.talvevex.ui.GFHomeActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Keeps the trip planner's defaults (otp/routers/default) in AppState for the trip screens. */
class TripPlannerCallback(private val activity: GFHomeActivity) : Callback<Default> {
    override fun onResponse(call: Call<Default>, response: Response<Default>) {
        val body = response.body()
        // An error status or an empty body leaves the earlier defaults in place instead of
        // clearing them.
        if (response.isSuccessful && body != null) {
            AppState.defaults = body
        }
    }

    override fun onFailure(call: Call<Default>, t: Throwable) {
        Log.d(activity.getActivityName(), "trip planner defaults failed: ${t.message}")
    }
}
