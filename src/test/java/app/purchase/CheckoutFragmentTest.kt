package app.purchase

import android.webkit.WebView
import com.prinovik.purchase.PurchaseStepsActivity
import com.google.android.gms.wallet.PaymentsClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Backend
import testsupport.PurchaseFlow
import testsupport.SignedIn
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * J4: checkout by card opens the backend's hosted payment page for the order; once the card is paid
 * there, the page completes the order and its "tickets home" link closes the purchase. Checkout by
 * Google Pay sends the sheet's payment to the backend and shows the order's thank-you page. A promo code that
 * covers the whole order is completed without payment.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutFragmentTest {
    @Test
    fun cardPaymentPageCompletesOrder() {
        val steps = PurchaseFlow.open()
        PurchaseFlow.buy(steps, "Single Ride", 2)
        val orderId = PurchaseFlow.orderId(steps)
        val methods = PurchaseFlow.shown(steps) as CardPaymentFragment
        SignedIn.waitFor { methods.savedCards != null } // the order's payment options have come
        val page = payPage(steps, methods)
        val url = shadowOf(page).lastLoadedUrl
        assertTrue(url, url.startsWith("https://localhost:8443/services/data-api/mobile/payment/page?tenant=bellevile&orderId=$orderId&walletId="))
        assertTrue(url, url.endsWith("&saveForFuture=false"))
        assertEquals("OPEN", Backend.orderStatus(orderId))

        // The rider pays by card on the page (billing stand-in); the web view loads the page and
        // follows its redirects (the thank-you page, then the app's own "tickets home" link).
        Backend.markOrderPaid(orderId)
        val headers = shadowOf(page).lastAdditionalHttpHeaders
        val thanks = redirectOf(url, headers)
        assertEquals("COMPLETE", Backend.orderStatus(orderId))
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, thanks)
        assertEquals(thanks, shadowOf(page).lastLoadedUrl)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, redirectOf(thanks, headers))
        assertTrue(steps.isFinishing)
    }

    @Test
    fun googlePayPaysOrder() {
        PaymentsClient.setTestPaymentData(GOOGLE_PAY_CARD)
        try {
            val steps = PurchaseFlow.open()
            PurchaseFlow.buy(steps, "Single Ride", 2)
            val orderId = PurchaseFlow.orderId(steps)
            val methods = PurchaseFlow.shown(steps) as CardPaymentFragment
            // Google Pay is ready on this device: it is offered and chosen.
            SignedIn.waitFor { methods.binding!!.googlePayRadio.isChecked }
            PurchaseFlow.click(methods.binding!!.btnCheckout)
            SignedIn.waitFor { PurchaseFlow.shown(steps) is CheckoutFragment }
            assertEquals("GooglePay", PurchaseFlow.shown(steps)!!.requireArguments().getString("optionsKey"))

            Backend.markOrderPaid(orderId) // the payment the sheet's card makes (billing stand-in)
            PurchaseFlow.click((PurchaseFlow.shown(steps) as CheckoutFragment).binding!!.payButton!!)
            SignedIn.waitFor { PurchaseFlow.shown(steps) is PaymentWebFragment }

            assertEquals("COMPLETE", Backend.orderStatus(orderId))
            // The done screen is the thank-you page of the order.
            val page = (PurchaseFlow.shown(steps) as PaymentWebFragment).webView as WebView
            assertTrue(shadowOf(page).lastLoadedUrl, shadowOf(page).lastLoadedUrl.endsWith("/payment/thankyou?tenant=bellevile&orderId=$orderId"))
        } finally {
            PaymentsClient.setTestPaymentData(null)
        }
    }

    @Test
    fun fullDiscountOrderCompletes() {
        val steps = PurchaseFlow.open()
        PurchaseFlow.buy(steps, "Single Ride", 2)
        val orderId = PurchaseFlow.orderId(steps)
        val methods = PurchaseFlow.shown(steps) as CardPaymentFragment
        SignedIn.waitFor { methods.savedCards != null }
        methods.binding!!.etPromoCode.setText("FREERIDE") // 100 %: Total $0.00
        PurchaseFlow.click(methods.binding!!.fpLogoView)
        SignedIn.waitFor { methods.promoCodeApplied }
        val page = payPage(steps, methods)
        val url = shadowOf(page).lastLoadedUrl
        assertTrue(url, url.contains("/payment/completeorder?tenant=bellevile&orderId=$orderId&walletId="))
        redirectOf(url, shadowOf(page).lastAdditionalHttpHeaders) // the page the web view loads
        assertEquals("COMPLETE", Backend.orderStatus(orderId))
    }

    /** Continue on the payment methods, Pay on the checkout: answers the payment page's web view. */
    private fun payPage(steps: PurchaseStepsActivity, methods: CardPaymentFragment): WebView {
        PurchaseFlow.click(methods.binding!!.btnCheckout)
        SignedIn.waitFor { PurchaseFlow.shown(steps) is CheckoutFragment }
        PurchaseFlow.click((PurchaseFlow.shown(steps) as CheckoutFragment).binding!!.payButton!!)
        SignedIn.waitFor { PurchaseFlow.shown(steps) is PaymentWebFragment }
        return (PurchaseFlow.shown(steps) as PaymentWebFragment).webView as WebView
    }

    /** Loads [url] as the web view does (with its headers) and answers where the page sends it. */
    private fun redirectOf(url: String, headers: Map<String, String>): String {
        val load = URL(url).openConnection() as HttpsURLConnection
        headers.forEach { (k, v) -> load.setRequestProperty(k, v) }
        assertEquals(200, load.responseCode)
        val html = load.inputStream.bufferedReader().readText()
        return Regex("window.location.href='([^']*)'").find(html)!!.groupValues[1]
    }

    private companion object {
        /** What the Google Pay sheet answers for a test card. */
        const val GOOGLE_PAY_CARD = """{"apiVersion":2,"apiVersionMinor":0,"paymentMethodData":{"type":"CARD",""" +
            """"description":"Visa 1111","info":{"cardNetwork":"VISA","cardDetails":"1111"},""" +
            """"tokenizationData":{"type":"PAYMENT_GATEWAY","token":"tok_test_visa"}}}"""
    }
}
