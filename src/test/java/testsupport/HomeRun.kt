package testsupport

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.talvevex.ui.GFHomeActivity
import com.zentalio.bellevile.R
import com.zentalio.bellevile.Splash
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app as a first start leaves it: prepare(), then the launcher (client token, app config
 * stored, EULA accepted) and the home screen it opens, started and idle; [before] runs after prepare().
 */
fun AppRun.startHome(before: () -> Unit = {}): GFHomeActivity {
    prepare()
    before()
    val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
    var eula: Dialog? = null
    waitFor { eula = ShadowDialog.getLatestDialog(); eula?.findViewById<View>(R.id.myButton) != null }
    eula!!.findViewById<View>(R.id.myButton).performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    val home = shadowOf(splash).nextStartedActivity
    return Robolectric.buildActivity(GFHomeActivity::class.java, home).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }
}

/** A launch from a pushed alert (the launcher with the push's extras): the alert screen it opens, started. */
fun AppRun.launchFromAlert(): com.prinovik.notification.NotificationActivity {
    val push = android.content.Intent(android.content.Intent.ACTION_MAIN).putExtra("type", "alert").putExtra("id", "A-101")
        .putExtra("url", "https://localhost:8443/services/data-api/mobile/alerts/A-101")
    val splash = Robolectric.buildActivity(Splash::class.java, push).setup().get()
    return Robolectric.buildActivity(com.prinovik.notification.NotificationActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
}

/** Back on the alert screen: the home screen it opens, started and idle. */
fun AppRun.leaveAlert(alert: com.prinovik.notification.NotificationActivity): GFHomeActivity {
    alert.onBackPressed()
    return Robolectric.buildActivity(GFHomeActivity::class.java, shadowOf(alert).nextStartedActivity).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }
}

/** Taps the home drawer's entry titled [title]; the drawer closes at once (its animation does not run here). */
fun AppRun.openDrawerEntry(home: GFHomeActivity, title: String) {
    rows(home.binding.navHeader.listView).first { (it as app.menu.HomeMenuHolder.RowHolder).title.text == title }.itemView.performClick()
    home.binding.drawerLayout.closeDrawer(GravityCompat.START, false)
}

/** A list's rows as its adapter creates and binds them (a list need not be laid out). */
fun AppRun.rows(list: RecyclerView): List<RecyclerView.ViewHolder> {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { i ->
        adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
    }
}

/**
 * Runs [block] with Retrofit answering its enqueued calls on the main thread, as it does on a device
 * (its platform check reads java.vm.name, which is "Dalvik" only there; under Robolectric the answers
 * would come on OkHttp's threads, where the screens' callbacks may not touch views).
 */
fun <T> AppRun.retrofitOnMainThread(block: () -> T): T {
    val platform = Class.forName("retrofit2.Platform")
    val get = platform.getDeclaredMethod("get").also { it.isAccessible = true }
    val jvmPlatform = get.invoke(null)
    val android = Class.forName("retrofit2.Platform\$Android").getDeclaredConstructor().also { it.isAccessible = true }.newInstance()
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").also { it.isAccessible = true }.get(null) as sun.misc.Unsafe
    val field = platform.getDeclaredField("PLATFORM")
    @Suppress("DEPRECATION") val base = unsafe.staticFieldBase(field)
    @Suppress("DEPRECATION") val offset = unsafe.staticFieldOffset(field)
    unsafe.putObject(base, offset, android)
    try {
        return block()
    } finally {
        unsafe.putObject(base, offset, jvmPlatform)
    }
}

/** A place as the address screen keeps it (AppState's start and end). */
fun AppRun.place(name: String, lat: Double, lon: Double) = transit.model.TripStop(name, null, "", lon, lat, 0, 0, 1, 1, 1, true)

/** startHome(), AppState's trip from [from] to [to], then the trip map's trip tile: the trip options screen, its view made. */
fun AppRun.openTripOptions(from: transit.model.TripStop, to: transit.model.TripStop): Pair<GFHomeActivity, app.trip.address.TripPlanFragment> {
    val home = startHome()
    app.state.AppState.startPlace = from
    app.state.AppState.endPlace = to
    val map = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as app.trip.address.TripMapFragment
    ((map.binding!!.third as Triple<*, *, *>).first as android.widget.LinearLayout).performClick()
    var plan: app.trip.address.TripPlanFragment? = null
    waitFor { plan = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? app.trip.address.TripPlanFragment; plan?.binding != null }
    return home to plan!!
}
