package testsupport

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.purchase.PurchaseFragment
import app.tickets.TicketFragment
import com.prinovik.R
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The signed-in commuter's purchase steps, driven through the app's own screens. */
object PurchaseFlow {
    /** The purchase screen, reached through the Passes screen's buy button after [signIn] (the commuter by default). */
    fun open(signIn: Intent = SignedIn.commuter()): PurchaseStepsActivity {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, signIn).setup().get()
        val tickets = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TicketFragment
        SignedIn.waitFor { home.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getString("wallet_statusid", null) == "2" }
        tickets.binding!!.buyButton.performClick()
        val next = checkNotNull(shadowOf(home).nextStartedActivity) { "buy opened no screen" }
        check(next.component!!.className == PurchaseStepsActivity::class.java.name) { "buy opened $next" }
        return Robolectric.buildActivity(PurchaseStepsActivity::class.java, next).setup().get()
    }

    /** The rider (balance 25.00, none of it kept) signs in on a phone that holds a wallet of theirs; answers the home screen's intent. */
    fun rider(): Intent {
        LoggedIn.start()
        LoggedIn.walletElsewhere("rider@example.org", "Ride", "rider-phone-1")
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("CooCoo", Context.MODE_PRIVATE).edit().putString("deviceId", "rider-phone-1").commit()
        return LoggedIn.logIn()
    }

    /** Adds [count] of the product named [name] on the products screen, then taps Pay. */
    fun buy(steps: PurchaseStepsActivity, name: String, count: Int) {
        val products = steps.supportFragmentManager.findFragmentById(R.id.fragment_container) as PurchaseFragment
        val list = products.binding!!.recyclerView
        SignedIn.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.product_name).text.toString() == name }
        repeat(count) { click(row.findViewById(R.id.product_plus)) }
        click(products.binding!!.payButton)
        SignedIn.waitFor { shown(steps) !is PurchaseFragment }
    }

    /** Taps [view] as the rider can: only while it is enabled. */
    fun click(view: View) {
        check(view.isEnabled) { "$view is disabled" }
        view.performClick()
    }

    /** The order the products screen created (pref order_id). */
    fun orderId(steps: PurchaseStepsActivity): Long =
        steps.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getString("order_id", null)!!.toLong()

    /** The step the purchase shows now: the last one put in its step container or on top of it (checkout). */
    fun shown(steps: PurchaseStepsActivity) =
        steps.supportFragmentManager.fragments.lastOrNull { it.id == R.id.fragment_container || it.id == R.id.main_content }
}
