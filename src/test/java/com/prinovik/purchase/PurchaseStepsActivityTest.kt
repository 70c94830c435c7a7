package com.prinovik.purchase

import app.purchase.CardPaymentFragment
import app.purchase.PurchaseFragment
import com.prinovik.R
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Backend
import testsupport.PurchaseFlow
import testsupport.SignedIn

/**
 * J1: from the Passes screen's buy button, choose products (and a typed top-up) and create the order on the
 * backend; an order the backend refuses shows the error.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseStepsActivityTest {
    @Test
    fun payCreatesOrderAndOpensPaymentMethods() {
        val steps = PurchaseFlow.open()
        PurchaseFlow.buy(steps, "Single Ride", 2)

        val orderId = PurchaseFlow.orderId(steps)
        assertEquals("OPEN", Backend.orderStatus(orderId))
        assertEquals(4.0, Backend.orderDue(orderId), 0.001)
        val methods = PurchaseFlow.shown(steps) as CardPaymentFragment
        assertEquals(orderId.toString(), methods.requireArguments().getString("ORDER_ID"))
        assertEquals(4.0, methods.requireArguments().getDouble("INTENT_DATA"), 0.001)
    }

    @Test
    fun topUpGoesIntoTotalAndOrder() {
        val products = topUp(PurchaseFlow.open(), "12.5")
        assertEquals(products.getString(R.string.purchase_total, "12.50"), products.binding.totalText.text.toString())
        val steps = products.requireActivity() as PurchaseStepsActivity
        PurchaseFlow.buy(steps, "Single Ride", 1)

        assertEquals(14.5, Backend.orderDue(PurchaseFlow.orderId(steps)), 0.001)
        assertEquals(14.5, PurchaseFlow.shown(steps)!!.requireArguments().getDouble("INTENT_DATA"), 0.001)
    }

    @Test
    fun refusedOrderShowsError() {
        val products = topUp(PurchaseFlow.open(), "150") // above the top-up's 100.00: the backend refuses the order
        PurchaseFlow.click(products.binding.payButton)
        SignedIn.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(products.getString(R.string.error_occurred), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(products.requireActivity().isFinishing) // no "Purchase complete" in its place
    }

    /** Types [amount] into the products screen's top-up field once the top-up product has come. */
    private fun topUp(steps: PurchaseStepsActivity, amount: String): PurchaseFragment {
        val products = PurchaseFlow.shown(steps) as PurchaseFragment
        SignedIn.waitFor { products.binding.productDescription.text.isNotEmpty() }
        products.binding.amountInput.setText(amount)
        return products
    }
}
