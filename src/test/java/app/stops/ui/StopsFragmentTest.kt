package app.stops.ui

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.routes.ui.StopDetailsFragment
import app.routes.ui.adapter.StopViewHolder
import com.prinovik.routes.model.StopDetails
import com.zentalio.bellevile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stoplist.ProductListAdapter
import testsupport.AppRun
import testsupport.openDrawerEntry
import testsupport.rows
import testsupport.startHome
import testsupport.waitFor

/** J18: the drawer's stops entry; a search finds a stop; its details list the patterns serving it and their next buses, all still to come; its heart keeps it as a favourite. */
@RunWith(RobolectricTestRunner::class)
class StopsFragmentTest {

    @Test
    fun searchStopThenSeeItsDepartures() {
        val home = AppRun.startHome()
        AppRun.openDrawerEntry(home, home.getString(R.string.tab_stops))
        var stops: StopsFragment? = null
        AppRun.waitFor { stops = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? StopsFragment; stops?.view != null }
        val list = stops!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        AppRun.waitFor { (list.adapter?.itemCount ?: 0) > 1 }

        stops!!.requireView().findViewById<SearchView>(R.id.search_view).setQuery("central", false)
        AppRun.waitFor { list.adapter?.itemCount == 1 }
        val row = AppRun.rows(list).single() as ProductListAdapter.StopHolder
        assertEquals("Central Station", row.name.text.toString())

        val asked = System.currentTimeMillis() / 1000
        row.itemView.performClick()
        var details: StopDetailsFragment? = null
        AppRun.waitFor {
            details = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as? StopDetailsFragment
            details?.viewModel?.patterns?.value != null
        }
        val patterns = details!!.nextBusesBinding!!.busList
        // Both directions of lines 10 and 20 stop at Central Station.
        val rows = AppRun.rows(patterns).map { it as StopViewHolder }
        assertEquals(listOf("10 to East Blvd", "10 to West Ave", "20 to South Mall", "20 to North Terminal"),
            rows.map { it.binding.patternName.text.toString() })

        // A pattern's next buses: the first departure on top, the later ones in the list.
        rows[2].itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val shown = details!!.stopDetails as StopDetails
        assertEquals("20 to South Mall", shown.pattern.desc)
        // The day's departures from now on: none has left yet.
        assertTrue(shown.times.isNotEmpty() && shown.times.all { it.serviceDay + it.scheduledArrival >= asked })
        assertEquals(shown.times.size - 1, dialog.findViewById<RecyclerView>(R.id.pending).adapter!!.itemCount)
        assertTrue(dialog.findViewById<android.widget.TextView>(R.id.secondary).text.isNotEmpty())
        dialog.dismiss()

        // The heart keeps the stop among the favourites.
        details!!.nextBusesBinding!!.favoriteButton.performClick()
        val stored = details!!.viewModel.repository.database.stopDao().getStop("1:CENTRAL", "Central Station")
        assertTrue(stored!!.isAddedInFavorite)
    }
}
