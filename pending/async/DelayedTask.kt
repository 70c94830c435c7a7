package async

import android.app.Activity
import app.tickets.TicketFragment
import app.ui.PostedRunnable
import app.util2.TimeUtils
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
        // Kind 0 updates the login session with today's date; any other kind hands the list to the fragment on the UI thread.
        if (kind == 0) {
            val timeZoneKey = TimeUtils.TIME_ZONE_KEY
            // yyyyMMdd gives eight digits, year then month then day, in the default time zone.
            val formatter = java.text.SimpleDateFormat("yyyyMMdd")
            val date = formatter.format(System.currentTimeMillis())
            val ts: String = task as String
            val login: LoginViewModel = owner as LoginViewModel
            login.updateSession(ts, date)
            return
        }
        val fragment: TicketFragment = owner as TicketFragment
        val activity: Activity? = fragment.getActivity()
        // A fragment no longer attached to an activity silently drops the list.
        if (activity != null) {
            activity.runOnUiThread(PostedRunnable(19, fragment, task as List<Any?>))
        }
    }
}
