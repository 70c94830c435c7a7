package testsupport

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleCallback
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What a Robolectric run of the app's screens needs before it starts. */
object AppRun {
    /** The screens the app made since the last prepare() (kept here: a test's monitor holds its callbacks weakly). */
    private val screens = ArrayList<android.app.Activity>()
    private val made = ActivityLifecycleCallback { screen, stage -> if (stage == Stage.CREATED) screens += screen }

    fun prepare() {
        // The last test's screens are destroyed, as when the app is left: their view models' work is
        // cancelled. Left running, its late calls would be refused by the stand-in reset below, and the
        // app's reset of the session on a refusal would clear this test's sign-in.
        for (screen in screens) if (!screen.isDestroyed) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen)
        screens.clear()
        // Cancelled, their work still runs to its end: its calls pass through the app's interceptors (on
        // OkHttp's threads, with the last test's Application, which caches its preference handles) and
        // their answers come back through the main looper. It ends here, before the handles are dropped:
        // once no call has run for half a second (OkHttp names a thread after the call it runs, "OkHttp https://...").
        var quiet = 0
        waitFor { quiet = if (Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }) 0 else quiet + 1; quiet >= 10 }
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(made)
        // The JVM's one stand-in (StandIn as the plain tests load it, not the sandbox's copy), back at
        // its data file's state; other runs on this machine may hold port 8443 for a while: wait for it.
        for (i in 0 until 120) {
            try { Backend.store(); break } catch (e: java.lang.reflect.InvocationTargetException) { if (i == 119) throw e; Thread.sleep(1000) }
        }
        Backend.reset()
        // Each test has a new Application: drop the preference handles the app caches process-wide.
        for (f in app.util2.AppUtils2::class.java.declaredFields) {
            if (f.type == SharedPreferences::class.java || f.type == SharedPreferences.Editor::class.java) {
                f.isAccessible = true
                f.set(null, null)
            }
        }
        // ... and the database it opened in the last test's files.
        app.database.AppDatabaseProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // A device runs the app in the process named after its package, where WorkManager runs work (Robolectric names none).
        ApplicationProvider.getApplicationContext<Context>().applicationInfo.let { it.processName = it.packageName }
        // The device is online (Robolectric's default network declares no internet capability).
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}

/** Calls one of the stand-in's run-control routes (stub/..., see StandIn) and answers its JSON body. */
fun AppRun.stub(method: String, path: String, body: String? = null): com.google.gson.JsonObject {
    val c = java.net.URL("https://localhost:8443/" + path).openConnection() as java.net.HttpURLConnection
    c.requestMethod = method
    if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
    val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes().decodeToString() }
    return com.google.gson.JsonParser.parseString(text).asJsonObject
}

/** Runs the main looper while the app's calls to the stand-in come back, until [done] or 20 s. */
fun AppRun.waitFor(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(50)
    }
    shadowOf(android.os.Looper.getMainLooper()).idle()
    return done()
}

/** The app config's switches as the start-up stores them (the "RTC" preferences). */
fun AppRun.storedConfig(vararg switches: Pair<String, Boolean>) {
    val rtc = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("RTC", 0).edit()
    for ((name, on) in switches) rtc.putBoolean(name, on)
    rtc.commit()
}
