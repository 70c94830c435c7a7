package app.purchase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Backend
import testsupport.PurchaseFlow
import testsupport.SignedIn

/** J2: on the payment-method screen, a promo code lowers the order on the backend; card pay goes to checkout. */
@RunWith(RobolectricTestRunner::class)
class CardPaymentFragmentTest {
    @Test
    fun promoCodeDiscountsOrderThenCardGoesToCheckout() {
        val steps = PurchaseFlow.open()
        PurchaseFlow.buy(steps, "Single Ride", 2)
        val orderId = PurchaseFlow.orderId(steps)
        val methods = PurchaseFlow.shown(steps) as CardPaymentFragment

        methods.binding!!.etPromoCode.setText("WELCOME10")
        methods.binding!!.fpLogoView.performClick()
        SignedIn.waitFor { methods.promoCodeApplied }

        assertEquals(3.6, Backend.orderDue(orderId), 0.001)
        assertEquals(methods.getString(com.prinovik.R.string.promo_code_applied), methods.binding!!.applyPromoText.text.toString())
        assertEquals("WELCOME10", methods.promoCode)
        assertEquals(3.6, methods.viewModel.totalAmount.value!!, 0.001)

        methods.binding!!.btnCheckout.performClick()
        SignedIn.waitFor { PurchaseFlow.shown(steps) is CheckoutFragment }
        val checkout = PurchaseFlow.shown(steps) as CheckoutFragment
        assertEquals("&saveForFuture=false", checkout.requireArguments().getString("optionsKey"))
        assertEquals("WELCOME10", checkout.requireArguments().getString("PromoCode"))
    }
}
