// Stand-in: Firebase Crashlytics is not served; this stands for its report controller. No crash
// reports are kept here, so there are none to prepare or send.
package crashlytics;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ExecutorService;

public final class ReportController {
    /** Completed once cached reports have been handed on. */
    public final TaskCompletionSource<Void> sendCompletion = new TaskCompletionSource<>();

    /** Crash reporting is not served: no report files exist to prepare. */
    public void prepare() {
    }

    /** Crash reporting is not served: no cached reports exist to send. */
    public void sendCachedReports(ExecutorService executor) {
    }
}
