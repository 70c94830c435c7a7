// Stand-in: Firebase Crashlytics is not served; this stands for its startup task, which holds the
// report controller.
package crashlytics;

public final class StartupTask {
    public final ReportController controller;

    public StartupTask(ReportController controller) {
        this.controller = controller;
    }
}
