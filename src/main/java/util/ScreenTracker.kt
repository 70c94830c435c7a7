package util

import android.os.Bundle
import android.util.Log

/**
 * Screen-view tracking. No analytics SDK is part of the build, so the events go to the log
 * ("ScreenTracker"), one line a screen view.
 */
object ScreenTracker {

    /** A screen-view event: the screen's name and, when the screen was opened with one, its key. */
    @JvmStatic
    fun createScreenEvent(screenName: String, analyticsKey: String?): Bundle = Bundle().apply {
        putString("screen_name", screenName)
        if (analyticsKey != null) putString("analytics_key", analyticsKey)
    }

    @JvmStatic
    fun logEvent(event: Bundle) {
        val key = event.getString("analytics_key")
        Log.d("ScreenTracker", "screen_view " + event.getString("screen_name") + if (key != null) " ($key)" else "")
    }
}
