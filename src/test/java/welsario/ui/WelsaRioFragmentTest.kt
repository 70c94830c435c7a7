package welsario.ui

import android.app.AlertDialog
import com.prinovik.talvevex.ui.GFHomeActivity
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.LoggedIn

/** J13: the wallet list of the drawer; choosing a wallet that is on no device makes it this device's wallet. */
@RunWith(RobolectricTestRunner::class)
class WelsaRioFragmentTest {
    @Test
    fun choosingAFreeWalletSwitchesToIt() {
        LoggedIn.start()
        LoggedIn.walletElsewhere("rider@example.org", "Weekend", null)
        val id = LoggedIn.walletElsewhere("rider@example.org", "Commute", null)
        LoggedIn.logIn()
        val home = Robolectric.buildActivity(GFHomeActivity::class.java).setup().get()
        LoggedIn.menu(home, R.drawable.trip_planning)
        val screen = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as WelsaRioFragment
        val list = screen.binding!!.recyclerView
        LoggedIn.waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The wallet is this device's now, and the home screen opens again on its tickets.
        LoggedIn.waitFor { shadowOf(home).nextStartedActivity?.component?.className == GFHomeActivity::class.java.name }
        assertTrue(home.isFinishing)
        assertEquals(id.toString(), LoggedIn.prefs().getString("walletId", null))
        assertEquals("Commute", LoggedIn.prefs().getString("card_name", null))
    }
}
