package app.fare

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Date texts of the passes wallet's information dialog. */
object CalendarDetails {

    /** [millis] (epoch milliseconds) as a local date and time, e.g. "03/15/2024 14:05". */
    @JvmStatic
    fun calendarFromTimestampMillis(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault()).format(calendar.time)
    }
}
