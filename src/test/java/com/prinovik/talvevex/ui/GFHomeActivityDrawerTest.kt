/*
 * Checks that drawer rows swap the fragment in the home screen's content container. tap opens the
 * drawer without animation, forces a layout of its RecyclerView so view holders exist, and clicks
 * the row whose title matches. The test first waits until the Passes screen's wallet list shows
 * two entries, then taps Routes and Documents in turn.
 */
package com.prinovik.talvevex.ui

import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import app.routes.ui.RoutesFragment
import app.tickets.TicketFragment
import com.zentalio.bellevile.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.SignedIn

/** J0: the home drawer's entries open their screens in the home's content. */
@RunWith(RobolectricTestRunner::class)
class GFHomeActivityDrawerTest {

    /** Taps the drawer row titled [title]. */
    private fun tap(home: GFHomeActivity, title: String) {
        home.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        val list = home.binding.navHeader.listView as RecyclerView
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so a
        // row outside this 1080 by 4000 box would make the !! below throw.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.menu_title).text.toString() == title }.performClick()
    }

    @Test
    fun routesThenPassesEntriesOpenTheirScreens() {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, SignedIn.commuter()).setup().get()
        val shown = { home.supportFragmentManager.findFragmentById(R.id.fragment_content) }
        // The Passes screen has loaded the wallet (the home's start-up calls are done).
        SignedIn.waitFor { (shown() as TicketFragment).binding?.walletContentsList?.adapter?.itemCount == 2 }

        tap(home, home.getString(R.string.tab_routes))
        SignedIn.waitFor { shown() is RoutesFragment }
        assertTrue(shown() is RoutesFragment)

        tap(home, home.getString(R.string.tab_documents))
        SignedIn.waitFor { shown() is TicketFragment }
        assertTrue(shown() is TicketFragment)
    }
}
