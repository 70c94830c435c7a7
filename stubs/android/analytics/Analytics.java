// Stand-in for the crash reporter's log (Firebase Crashlytics' getInstance().log), which is not served
// here: the lines go to the device log only.
package analytics;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** Adds a line to the crash log. */
    public void log(String message) {
        Log.i(TAG, message);
    }
}
