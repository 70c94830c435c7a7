// Stand-in for the analytics and crash-log service (App Center Analytics / a crash reporter's log),
// which is not served here: events and log lines go to the device log only.
package analytics;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** Records an event by its name. */
    public static void trackEvent(String name) {
        Log.i(TAG, "event: " + name);
    }

    /** Adds a line to the crash log. */
    public void log(String message) {
        Log.i(TAG, message);
    }
}
