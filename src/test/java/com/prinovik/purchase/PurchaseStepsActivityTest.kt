package com.prinovik.purchase

import android.content.Context
import android.view.View
import android.widget.TextView
import app.purchase.CardPaymentFragment
import app.purchase.PurchaseFragment
import app.tickets.TicketFragment
import com.prinovik.R
import com.prinovik.talvevex.ui.GFHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Backend
import testsupport.SignedIn

/** J1: from the Passes screen's buy button, choose a product and create the order on the backend. */
@RunWith(RobolectricTestRunner::class)
class PurchaseStepsActivityTest {

    /** The signed-in commuter's purchase screen, reached through the Passes screen's buy button. */
    private fun openPurchase(): PurchaseStepsActivity {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, SignedIn.commuter()).setup().get()
        val tickets = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TicketFragment
        SignedIn.waitFor { home.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getString("wallet_statusid", null) == "2" }
        tickets.binding!!.buyButton.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(PurchaseStepsActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(PurchaseStepsActivity::class.java, next).setup().get()
    }

    /** Adds [count] of the product named [name] on the products screen, then taps Pay. */
    private fun buy(steps: PurchaseStepsActivity, name: String, count: Int) {
        val products = steps.supportFragmentManager.findFragmentById(R.id.fragment_container) as PurchaseFragment
        val list = products.binding!!.recyclerView
        SignedIn.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.product_name).text.toString() == name }
        repeat(count) { row.findViewById<View>(R.id.product_plus).performClick() }
        products.binding!!.payButton.performClick()
        SignedIn.waitFor { steps.supportFragmentManager.findFragmentById(R.id.fragment_container) !is PurchaseFragment }
    }

    @Test
    fun payCreatesOrderAndOpensPaymentMethods() {
        val steps = openPurchase()
        buy(steps, "Single Ride", 2)

        val orderId = steps.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getString("order_id", null)!!.toLong()
        assertEquals("OPEN", Backend.orderStatus(orderId))
        assertEquals(4.0, Backend.orderDue(orderId), 0.001)
        val methods = steps.supportFragmentManager.findFragmentById(R.id.fragment_container) as CardPaymentFragment
        assertEquals(orderId.toString(), methods.requireArguments().getString("ORDER_ID"))
        assertEquals(4.0, methods.requireArguments().getDouble("INTENT_DATA"), 0.001)
    }
}
