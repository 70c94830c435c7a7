/*
 * Follows a rider whose wallet is on no device through log-in, the retrieval list and its
 * confirmation dialog. walletElsewhere sets up the wallet and returns its id, and logIn returns
 * the intent it started. After the first row and the dialog's positive button are clicked, the
 * home screen must start, with the wallet id and name stored in preferences.
 */
package com.prinovik.welsario

import android.app.AlertDialog
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.talvevex.ui.GFHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.LoggedIn

/** J12: a rider whose wallet is on no device takes it onto this one. */
@RunWith(RobolectricTestRunner::class)
class RetrieveWalletListActivityTest {
    @Test
    fun walletOnNoDeviceIsRetrievedOntoThisOne() {
        LoggedIn.start()
        val id = LoggedIn.walletElsewhere("rider@example.org", "Commute", null)
        val next = LoggedIn.logIn()
        assertEquals(RetrieveWalletListActivity::class.java.name, next.component!!.className)

        val screen = Robolectric.buildActivity(RetrieveWalletListActivity::class.java, next).setup().get()
        val list = screen.findViewById<RecyclerView>(2131362914)
        LoggedIn.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Laying the list out creates the view holder for row 0; without it the click target below
        // would be null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var home: Intent? = null
        LoggedIn.waitFor { home = home ?: shadowOf(screen).nextStartedActivity; home != null }

        assertEquals(GFHomeActivity::class.java.name, home!!.component!!.className)
        assertEquals(id.toString(), LoggedIn.prefs().getString("walletId", null))
        assertEquals("Commute", LoggedIn.prefs().getString("card_name", null))
    }
}
