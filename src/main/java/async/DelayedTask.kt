package async

import android.app.Activity
import app.tickets.TicketFragment
import app.util2.TimeUtils
import com.prinovik.ticketing.models.WalletContents
import stops.StopsViewModel
import java.util.TimerTask

/**
 * Types depend on kind: a cast to the wrong type throws ClassCastException when the task runs.
 */
class DelayedTask(
    private val kind: Int,
    private val target: Any,
    private val argument: Any
) : TimerTask() {

    override fun run() {
        val task: Any = argument
        val owner: Any = target
        // Kind 0 refreshes the stop times of a stop for today's date; any other kind hands the list to the fragment on the UI thread.
        if (kind == 0) {
            val timeZoneKey = TimeUtils.TIME_ZONE_KEY
            // yyyyMMdd gives eight digits, year then month then day, in the default time zone.
            val formatter = java.text.SimpleDateFormat("yyyyMMdd")
            val date = formatter.format(System.currentTimeMillis())
            val ts: String = task as String
            val stops: StopsViewModel = owner as StopsViewModel
            stops.fetchStopDetails(ts, date)
            return
        }
        val fragment: TicketFragment = owner as TicketFragment
        val activity: Activity? = fragment.getActivity()
        // A fragment no longer attached to an activity silently drops the list.
        if (activity != null) {
            activity.runOnUiThread { fragment.showWalletContents(task as List<WalletContents>) }
        }
    }
}
