package com.prinovik.barcode

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.barcode.BarcodeFragment
import app.barcode.TicketDetailFragment
import app.database.AppDatabaseProvider
import app.tickets.TicketFragment
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.prinovik.R
import com.prinovik.talvevex.ui.GFHomeActivity
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import store.Store
import testsupport.Backend
import testsupport.SignedIn

/**
 * J6, J7 (with J8's activate button) and J9: the commuter taps the day pass on the Passes screen, confirms its
 * activation on the barcode screen, sees its QR with the countdown, then the pass's details. The QR payload is
 * "CC356", transit id, key id, then the ticket's fields encrypted with the key and IV the wallet sync fetched.
 */
@RunWith(RobolectricTestRunner::class)
class TicketPagerActivityTest {
    /** The commuter's Passes screen, from the app's start; [description]'s row tapped: its barcode screen. */
    private fun openPass(description: String): BarcodeFragment {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, SignedIn.commuter()).setup().get()
        val tickets = home.supportFragmentManager.findFragmentById(R.id.fragment_content) as TicketFragment
        val prefs = home.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
        SignedIn.waitFor { tickets.binding?.walletContentsList?.adapter?.itemCount == 2 && prefs.contains("initializationVector") }
        val list = tickets.binding!!.walletContentsList
        val row = (0..1).map { i -> list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, i) }.itemView }
            .single { it.findViewById<TextView>(R.id.ticket_type).text.toString() == description }
        row.performClick()
        val pager = Robolectric.buildActivity(TicketPagerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        return pager.supportFragmentManager.findFragmentById(R.id.fragment_container) as BarcodeFragment
    }

    /** Once the barcode screen shows its background (a later load would cover the QR), taps activate and confirms. */
    private fun activate(barcode: BarcodeFragment) {
        SignedIn.waitFor { barcode.requireView().findViewById<ImageView>(R.id.barcode_image).drawable != null }
        barcode.requireView().findViewById<TextView>(R.id.activate_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun activatedPassShowsEncryptedQrWithCountdown() {
        val barcode = openPass("Day Pass")
        val pager = barcode.requireActivity()
        val prefs = pager.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
        activate(barcode)
        val timer = barcode.requireView().findViewById<TextView>(R.id.timer_text)
        assertTrue(SignedIn.waitFor { timer.text.isNotEmpty() })

        // J6: the activation is stamped on the stored pass and reaches the stand-in, where the pass is Active.
        val db = AppDatabaseProvider.getDatabase(pager)
        val pass = db.walletDao().getAll().single { it.productDescription == "Day Pass" }
        assertTrue(pass.lastActivationTime > 0)
        assertTrue(SignedIn.waitFor { Backend.contentStatus(pass.identifier!!) == "Active" })
        // J7: a countdown within the pass's 60 s, and a QR whose payload decrypts with the stored key and IV.
        assertTrue(timer.text.toString(), Regex("00:[0-5]\\d").matches(timer.text))
        // The QR is drawn on the IO dispatcher and posted: read it once it is there.
        val decoded = {
            val qr = ((barcode.requireView().findViewById<ImageView>(R.id.barcode_image).drawable as? BitmapDrawable)?.bitmap)
            val pixels = qr?.let { IntArray(it.width * it.height).also { p -> it.getPixels(p, 0, it.width, 0, 0, it.width, it.height) } }
            runCatching { QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr!!.width, qr.height, pixels)))).text }.getOrNull()
        }
        assertTrue(SignedIn.waitFor { decoded() != null })
        val payload = decoded()!!
        assertEquals("CC356", payload.substring(0, 5))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(Base64.getDecoder().decode(prefs.getString("secretKey", null)), "AES"),
            IvParameterSpec(Base64.getDecoder().decode(prefs.getString("initializationVector", null))))
        val fields = String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(16))))
        assertTrue(fields, fields.contains("commuter"))

        // J9: the ticket's details show the activated pass.
        barcode.requireView().findViewById<TextView>(R.id.ticket_button).performClick()
        assertTrue(SignedIn.waitFor { pager.supportFragmentManager.findFragmentById(R.id.fragment_container) is TicketDetailFragment })
        val details = pager.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        assertEquals("Day Pass", details.findViewById<TextView>(R.id.description).text.toString())
        assertEquals("Active", details.findViewById<TextView>(R.id.status).text.toString())
        assertTrue(details.findViewById<TextView>(R.id.activationDate).text.toString() != "N/A")

        // A later wallet sync (the app started again) keeps the pass Active.
        val tickets = pager.getSharedPreferences(Store.TICKETS, Context.MODE_PRIVATE)
        val synced = tickets.getLong("sync_time", 0)
        Robolectric.buildActivity(GFHomeActivity::class.java).setup()
        assertTrue(SignedIn.waitFor { tickets.getLong("sync_time", 0) > synced })
        assertEquals("Active", db.walletDao().getAll().single { it.productDescription == "Day Pass" }.status)
    }

    /** J8 with a ride ticket: its activation takes one of its 10 rides, at the stand-in too. */
    @Test
    fun rideTicketActivationTakesOneRide() {
        val barcode = openPass("10-Ride Ticket")
        activate(barcode)
        val db = AppDatabaseProvider.getDatabase(barcode.requireContext())
        val ticket = { db.walletDao().getAll().single { it.productDescription == "10-Ride Ticket" && !it.identifier!!.contains("$") } }
        assertTrue(SignedIn.waitFor { ticket().balance == "9" })
        assertTrue(SignedIn.waitFor { Backend.contentStatus(ticket().identifier!!) == "Active" })
    }

    /** J8: ending a pass (Ticket Note, then its button) is recorded by the stand-in. */
    @Test
    fun endedPassIsRecordedByTheStandIn() {
        val barcode = openPass("Day Pass")
        barcode.requireView().findViewById<TextView>(R.id.details_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(SignedIn.waitFor { Backend.contentStatus(barcode.viewModel.walletContents!!.identifier!!) == "Deactivated" })
    }
}
