package com.prinovik.barcode

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.barcode.BarcodeFragment
import com.prinovik.R
import com.prinovik.talvevex.ui.GFHomeActivity
import app.tickets.TicketFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.SignedIn

@RunWith(RobolectricTestRunner::class)
class TicketPagerActivityTest {
    @Test
    fun activatedTicketShowsItsBarcode() {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, SignedIn.commuter()).setup().get()
        val tickets = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TicketFragment
        val prefs = home.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
        SignedIn.waitFor { tickets.binding?.walletContentsList?.adapter?.itemCount == 2 && prefs.getString("initializationVector", null) != null }
        println("KEYS " + prefs.getString("key_Id", null) + " " + prefs.getString("secretKey", null) + " " + prefs.getString("initializationVector", null))
        val list = tickets.binding!!.walletContentsList
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, 0)
        println("ROW " + (holder.itemView.findViewById<android.widget.TextView>(R.id.ticket_type)).text)
        holder.itemView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        val pager = Robolectric.buildActivity(TicketPagerActivity::class.java, intent).setup().get()
        SignedIn.waitFor { false.also { } ; pager.supportFragmentManager.findFragmentById(R.id.fragment_container) != null }
        val barcode = pager.supportFragmentManager.findFragmentById(R.id.fragment_container) as BarcodeFragment
        println("FRAG " + barcode)
        val button = barcode.requireView().findViewById<View>(R.id.activate_button)
        println("BTN " + button?.visibility)
        button?.performClick()
        SignedIn.waitFor { false }
        println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
    }
}
