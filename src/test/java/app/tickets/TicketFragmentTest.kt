package app.tickets

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import app.database.AppDatabaseProvider
import com.prinovik.R
import com.prinovik.autobuy.AddORChangePaymentActivity
import com.prinovik.autobuy.GFAutoBuySettingActivity
import app.webview.AutoBuyFragment
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.brt.ScanActivity
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.talvevex.ui.GFHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import testsupport.Backend
import testsupport.LoggedIn
import testsupport.SignedIn

/**
 * J5: the signed-in rider's home is the "Passes" screen: it shows the account balance the backend
 * holds and stores the wallet's tickets (a 10-ride ticket and a day pass, listed in its contents).
 * A wallet holding the balance (fares@example.org) pays its activation-only fares from it, scans a BRT
 * station, and sets its auto-buy up.
 */
@RunWith(RobolectricTestRunner::class)
class TicketFragmentTest {
    @Test
    fun homeShowsBalanceAndStoresWalletTickets() {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, SignedIn.commuter()).setup().get()
        val tickets = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TicketFragment
        val dao = AppDatabaseProvider.getDatabase(home).walletDao()
        SignedIn.waitFor {
            tickets.binding?.accountBalanceText?.text.toString() == "$20.00" && tickets.binding?.walletContentsList?.adapter?.itemCount == 2
        }

        assertEquals("$20.00", tickets.binding!!.accountBalanceText.text.toString())
        assertEquals("20.00", home.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getString("account_balance", null))
        assertEquals(listOf("10-Ride Ticket", "Day Pass"), dao.getAll().map { it.productDescription.toString() }.sorted())
        // Both are listed in the wallet's contents, ready to activate.
        assertEquals(2, tickets.binding!!.walletContentsList.adapter!!.itemCount)
        assertEquals("2", tickets.binding!!.walletContentsCount.text.toString())
    }

    /** J: the Passes screen lists the wallet's activation-only fares; one is paid from the balance, then refused when too little is left. */
    @Test
    fun paysFareFromBalanceUntilTooLittleIsLeft() {
        val (home, tickets) = faresHome()
        tapFare(tickets, 0)
        ok() // with a transfer
        ok() // confirm the charge
        val pager = shadowOf(home).nextStartedActivity
        assertEquals(TicketPagerActivity::class.java.name, pager.component!!.className)
        assertEquals("Fare", (pager.getParcelableExtra<WalletContents>("INTENT_DATA"))!!.description)
        assertTrue(SignedIn.waitFor { tickets.binding!!.accountBalanceText.text.toString() == "$0.50" })
        assertEquals(0.5f, AppDatabaseProvider.getDatabase(home).walletDao().getAll().single { it.type == "stored_value" }.valueRemaining)

        tapFare(tickets, 0)
        ok()
        assertEquals(home.getString(R.string.min_balance_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals("$0.50", tickets.binding!!.accountBalanceText.text.toString())
    }

    /** J: a BRT fare's activation opens the station scanner; an unknown code is refused, a station's code shows the BRT pass. */
    @Test
    fun brtFareScanShowsBrtPass() {
        val (home, tickets) = faresHome()
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA)
        fun scan(code: String): Intent {
            tapFare(tickets, 1)
            ok() // pay the fare
            ok() // scan at the station
            val scanner = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            val camera = shadowOf(scanner).nextStartedActivityForResult
            shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
            return shadowOf(scanner).nextStartedActivity
        }
        assertEquals(GFHomeActivity::class.java.name, scan("BUS#1#2").component!!.className)
        assertEquals("Please scan the valid BRT QR Code", ShadowToast.getTextOfLatestToast())

        val pass = Robolectric.buildActivity(TicketBRTPassActivity::class.java, scan("ZENTALIO#S12#R5#North#Main St#Central#1")).setup().get()
        val details = pass.binding.ticketDetailsText.text.toString()
        assertTrue(details, details.contains("Ticket Type: BRT Fare") && details.contains("Station ID: S12"))
    }

    /** J: auto-buy for the wallet's balance is set up (a saved card, tomorrow, 20.00) and then cancelled on the backend. */
    @Test
    fun autoBuySetUpThenCancelled() {
        val (home, tickets) = faresHome()
        assertTrue(SignedIn.waitFor { tickets.viewModel.walletContents.identifier != null && LoggedIn.prefs().getString("wallet_statusid", null) == "2" })
        assertEquals(emptyList<String>(), Backend.subscriptionStatuses(FARES))
        val setUp = openAutoBuy(home, tickets)
        setUp.binding.removeLink.performClick()
        val cardRequest = shadowOf(setUp).nextStartedActivityForResult
        val cards = Robolectric.buildActivity(AddORChangePaymentActivity::class.java, cardRequest.intent).setup().get()
        val page = cards.supportFragmentManager.fragments.filterIsInstance<AutoBuyFragment>().single().webView!!
        val html = (URL(shadowOf(page).lastLoadedUrl).openConnection() as HttpsURLConnection)
            .apply { shadowOf(page).lastAdditionalHttpHeaders.forEach { (k, v) -> setRequestProperty(k, v) } }.inputStream.bufferedReader().readText()
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, Regex("href=\"(coocoo://autobuy/[^\"]*)\"").find(html)!!.groupValues[1])
        shadowOf(setUp).receiveResult(cardRequest.intent, shadowOf(cards).resultCode, shadowOf(cards).resultIntent)
        setUp.binding.dateRow.taskChain.performClick()
        ok()
        setUp.binding.amountRow.dao.setText("20")
        setUp.binding.saveButton.performClick()
        assertTrue(SignedIn.waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().startsWith("Success! Autobuy has been activated") })
        assertEquals(listOf("Active"), Backend.subscriptionStatuses(FARES))
        ok()

        val change = openAutoBuy(home, tickets)
        assertTrue(SignedIn.waitFor { change.binding.cancelButton.visibility == View.VISIBLE })
        change.binding.cancelButton.performClick()
        ok()
        assertTrue(SignedIn.waitFor { Backend.subscriptionStatuses(FARES) == listOf("Cancelled") })
    }

    /** The auto-buy screen the Passes screen's auto-buy link opens. */
    private fun openAutoBuy(home: GFHomeActivity, tickets: TicketFragment): GFAutoBuySettingActivity {
        tickets.binding!!.autoBuyLabel.performClick()
        val next = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == GFAutoBuySettingActivity::class.java.name }
        return Robolectric.buildActivity(GFAutoBuySettingActivity::class.java, next).setup().get()
    }

    /** The fares@example.org rider (a wallet holding the balance, 3.00) on the Passes screen, once its fares are listed. */
    private fun faresHome(): Pair<GFHomeActivity, TicketFragment> {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, SignedIn.commuter(FARES, "Fare2Ride!", "fares-phone-1")).setup().get()
        val tickets = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TicketFragment
        assertTrue(SignedIn.waitFor { tickets.ticketList.adapter is TicketAdapter && tickets.walletContents != null })
        assertEquals("$3.00", tickets.binding!!.accountBalanceText.text.toString())
        return home to tickets
    }

    /** Taps the positive button of the dialog on top (its click runs on the main looper). */
    private fun ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapFare(tickets: TicketFragment, position: Int) {
        val list = tickets.ticketList
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, position) }.itemView
        row.findViewById<View>(R.id.ticket_list).performClick()
    }

    private companion object {
        const val FARES = "fares@example.org"
    }
}
