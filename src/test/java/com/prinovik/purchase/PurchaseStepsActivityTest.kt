package com.prinovik.purchase

import app.purchase.CardPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Backend
import testsupport.PurchaseFlow

/** J1: from the Passes screen's buy button, choose products and create the order on the backend. */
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
}
