// Stand-in: Firebase Crashlytics is not served; this stands for its app settings object, which the
// startup continuation only tests for null.
package crashlytics;

public final class AppSettings {
}
