package app.tickets

import android.content.Context
import app.database.AppDatabaseProvider
import com.prinovik.R
import com.prinovik.talvevex.ui.GFHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.SignedIn

/**
 * J5: the signed-in rider's home is the "Passes" screen: it shows the account balance the backend
 * holds and stores the wallet's tickets (a 10-ride ticket and a day pass, listed in its contents).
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
}
