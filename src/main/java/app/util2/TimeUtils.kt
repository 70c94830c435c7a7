package app.util2

import android.content.Context
import com.prinovik.ticketing.models.WalletContents
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Time formatting for the trip, stop and barcode screens, and the expiry of an activated pass.
 */
object TimeUtils {
    /** Log tag of the time / time-zone messages. */
    const val TIME_ZONE_KEY = "TimeZone"

    /** An expiration type of this value counts expirationTime in whole days (ending at midnight). */
    const val EXPIRATION_TYPE_DAYS = 1

    enum class DurationUnit(val label: String) {
        MINUTES("min"),
        HOURS("hr")
    }

    /** Clock time of an epoch time, e.g. "8:30 AM". */
    @JvmStatic
    fun formatTimeOfDay(epochMillis: Long): String =
        SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(epochMillis))

    /** Minutes from now until an epoch time, e.g. "(5 min)"; a time already past gives "(0 min)". */
    @JvmStatic
    fun formatTimeUntilMinutes(epochMillis: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(epochMillis - System.currentTimeMillis()).coerceAtLeast(0)
        return "($minutes min)"
    }

    /** A count-down of seconds: "mm:ss", or "h:mm:ss" from one hour on. */
    @JvmStatic
    fun formatDuration(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        val h = s / 3600
        val m = (s % 3600) / 60
        val sec = s % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
        else String.format(Locale.US, "%02d:%02d", m, sec)
    }

    /**
     * A duration in seconds as a number and its unit: whole minutes below an hour (rounded up),
     * else hours (rounded up). 600 gives (10, MINUTES), 5400 gives (2, HOURS).
     */
    @JvmStatic
    fun splitDuration(seconds: Long): Pair<Long, DurationUnit> {
        val minutes = (seconds + 59) / 60
        return if (minutes < 60) Pair(minutes, DurationUnit.MINUTES)
        else Pair((minutes + 59) / 60, DurationUnit.HOURS)
    }

    /**
     * The expiry (epoch ms, as text) of a pass activated at activationMillis (its last activation
     * time when null). With EXPIRATION_TYPE_DAYS the pass runs to the end of the
     * expirationTime-th day, counting the activation day as the first; otherwise it runs
     * expirationTime seconds. A pass without an expiration time keeps its ticket expiry date.
     */
    @JvmStatic
    fun computeExpirationMillis(context: Context, contents: WalletContents, activationMillis: String?): String {
        val start = activationMillis?.toLongOrNull() ?: contents.lastActivationTime
        if (contents.expirationTime <= 0) return "" + contents.ticketExpiryDate
        if (contents.expirationType == EXPIRATION_TYPE_DAYS) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = start
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.add(Calendar.DAY_OF_YEAR, contents.expirationTime)
            return "" + (calendar.timeInMillis - 1)
        }
        return "" + (start + contents.expirationTime * 1000L)
    }
}
