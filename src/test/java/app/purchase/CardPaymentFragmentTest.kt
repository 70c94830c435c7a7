/*
 * Drives the payment-method step of a purchase against the backend used in tests. PurchaseFlow
 * opens the purchase activity, buys a product and hands back the fragment on screen.
 * SignedIn.waitFor polls until asynchronous answers arrive. Each test first waits for the order's
 * payment options to load, then acts on the binding's views. It checks the result both on the
 * backend (orderDue) and in the next step's arguments or the view model.
 */
package app.purchase

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.prinovik.purchase.PurchaseStepsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Backend
import testsupport.PurchaseFlow
import testsupport.SignedIn

/**
 * The payment-method screen: J2 a promo code lowers the order on the backend and card pay goes to
 * checkout; J3 a saved card is paid only after the account's password is typed again; account balance
 * (with a promo code, or after a corrected amount) pays part of the order.
 */
@RunWith(RobolectricTestRunner::class)
class CardPaymentFragmentTest {
    @Test
    fun promoCodeDiscountsOrderThenCardGoesToCheckout() {
        val steps = PurchaseFlow.open()
        PurchaseFlow.buy(steps, "Single Ride", 2)
        val orderId = PurchaseFlow.orderId(steps)
        val methods = PurchaseFlow.shown(steps) as CardPaymentFragment
        SignedIn.waitFor { methods.savedCards != null } // the order's payment options have come

        methods.binding!!.etPromoCode.setText("WELCOME10")
        // fpLogoView is the view clicked to submit the typed promo code. promoCodeApplied holds
        // the test until the backend has answered.
        PurchaseFlow.click(methods.binding!!.fpLogoView)
        SignedIn.waitFor { methods.promoCodeApplied }

        // The lowered total is checked on the backend and in the view model's totalAmount, so both
        // sides must agree on 3.6.
        assertEquals(3.6, Backend.orderDue(orderId), 0.001)
        assertEquals(methods.getString(com.prinovik.R.string.promo_code_applied), methods.binding!!.applyPromoText.text.toString())
        assertEquals("WELCOME10", methods.promoCode)
        assertEquals(3.6, methods.viewModel.totalAmount.value!!, 0.001)

        PurchaseFlow.click(methods.binding!!.btnCheckout)
        SignedIn.waitFor { PurchaseFlow.shown(steps) is CheckoutFragment }
        val checkout = PurchaseFlow.shown(steps) as CheckoutFragment
        // optionsKey carries the chosen card option as a query fragment. With no saved card chosen
        // it is saveForFuture=false, and the promo code travels as its own argument.
        assertEquals("&saveForFuture=false", checkout.requireArguments().getString("optionsKey"))
        assertEquals("WELCOME10", checkout.requireArguments().getString("PromoCode"))
    }

    @Test
    fun savedCardNeedsAccountPassword() {
        val steps = PurchaseFlow.open()
        PurchaseFlow.buy(steps, "Single Ride", 2)
        val methods = PurchaseFlow.shown(steps) as CardPaymentFragment
        // Waits until the saved-card list holds exactly one card.
        SignedIn.waitFor { methods.binding!!.rvSavedCards.adapter?.itemCount == 1 }
        val cards = methods.binding!!.rvSavedCards
        // RecyclerView creates no view holders until it is measured and laid out, so the list is
        // given a size before position 0 is asked for.
        cards.measure(0, 0); cards.layout(0, 0, 1080, 2000)
        val card = cards.findViewHolderForAdapterPosition(0) as SelectableCardViewHolder
        assertEquals("Master Card   •••• 4444", card.title.text.toString())
        PurchaseFlow.click(card.radio)
        // No biometrics on this device: the e-mail/password dialog asks instead.
        val typePassword = { password: String ->
            PurchaseFlow.click(methods.binding!!.btnCheckout)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            dialog.findViewById<EditText>(com.prinovik.R.id.editText).setText(password)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            SignedIn.waitFor { true }
        }

        // A wrong password leaves the payment-method fragment on screen and shows the
        // invalid_password toast. The same lambda is then reused with the signed-in account's real
        // password.
        typePassword("Wrong5!")
        assertEquals(methods.getString(com.prinovik.R.string.invalid_password), ShadowToast.getTextOfLatestToast())
        assertTrue(PurchaseFlow.shown(steps) is CardPaymentFragment)

        typePassword(SignedIn.PASSWORD)
        SignedIn.waitFor { PurchaseFlow.shown(steps) is CheckoutFragment }
        // A chosen saved card replaces saveForFuture in optionsKey with its id, here 7002.
        assertEquals("&savedCardId=7002", (PurchaseFlow.shown(steps) as CheckoutFragment).requireArguments().getString("optionsKey"))
    }

    @Test
    fun balanceKeepsPromoCode() {
        val methods = riderBuysTenRides()
        methods.binding!!.etPromoCode.setText("FIVEOFF")
        PurchaseFlow.click(methods.binding!!.fpLogoView)
        SignedIn.waitFor { methods.binding!!.balanceAmountInput.text.toString() == "$13.00" } // usable balance of 18.00 - 5.00
        applyBalance(methods, "$10")
        // With 5.00 off, 13.00 is usable. Applying 10.00 leaves 13.00 - 10.00 = 3.0 due on the
        // backend.
        assertEquals(3.0, Backend.orderDue(PurchaseFlow.orderId(methods.requireActivity() as PurchaseStepsActivity)), 0.001)
    }

    @Test
    fun correctedBalanceAmountApplies() {
        val methods = riderBuysTenRides()
        val binding = methods.binding!!
        // The field starts at 18.00, the order's price, which is below the rider's 25.00 balance.
        SignedIn.waitFor { binding.balanceAmountInput.text.toString() == "$18.00" }
        binding.balanceAmountInput.setText("$20") // more than the usable 18.00
        // An amount over the usable one disables Apply and shows errorText.
        assertFalse(binding.applyBalanceButton.isEnabled)
        assertEquals(View.VISIBLE, binding.errorText.visibility)
        applyBalance(methods, "$10")
        assertTrue(binding.errorText.visibility != View.VISIBLE)
        // Retyping a valid 10.00 clears the error and leaves 18.00 - 10.00 = 8.0 due.
        assertEquals(8.0, Backend.orderDue(PurchaseFlow.orderId(methods.requireActivity() as PurchaseStepsActivity)), 0.001)
    }

    /** The rider (balance 25.00) orders a 10-Ride Ticket (18.00); answers the payment methods once its options came. */
    private fun riderBuysTenRides(): CardPaymentFragment {
        val steps = PurchaseFlow.open(PurchaseFlow.rider())
        PurchaseFlow.buy(steps, "10-Ride Ticket", 1)
        val methods = PurchaseFlow.shown(steps) as CardPaymentFragment
        SignedIn.waitFor { methods.savedCards != null }
        return methods
    }

    /** Types [amount] as the account balance to use and applies it to the order. */
    private fun applyBalance(methods: CardPaymentFragment, amount: String) {
        methods.binding!!.balanceAmountInput.setText(amount)
        PurchaseFlow.click(methods.binding!!.applyBalanceButton)
        // The helper returns only once completeOrderLiveData turns true, which is the sign that
        // the balance was applied.
        SignedIn.waitFor { methods.viewModel.completeOrderLiveData.value == true }
    }
}
