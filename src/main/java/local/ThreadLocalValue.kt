package local

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A per-thread value made on first use in each thread (so a non-thread-safe object such as a
 * DateFormat is never shared). kind 1 is the backend's date-time format,
 * "yyyy-MM-dd'T'HH:mm:ss" in UTC.
 */
class ThreadLocalValue(private val kind: Int) : ThreadLocal<Any>() {
    override fun initialValue(): Any = when (kind) {
        1 -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        else -> throw IllegalArgumentException("Unknown thread-local kind $kind")
    }
}
