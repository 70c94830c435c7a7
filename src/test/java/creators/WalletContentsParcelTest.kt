/*
 * Writes model objects into an Android Parcel and reads them back through their CREATOR. roundTrip
 * obtains a parcel, lets the caller write, rewinds to position 0 and lets the caller read,
 * recycling the parcel even when either step throws. Each test then compares what came back with
 * what went in.
 */
package creators

import android.os.Parcel
import app.ticketing.AttributeBundle
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.TransferTicket
import com.prinovik.routes.model.Stop
import com.prinovik.ticketing.models.Attribute
import com.prinovik.ticketing.models.WalletContents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletContentsParcelTest {

    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        try {
            write(parcel)
            // Writing leaves the position at the end of the data; without rewinding,
            // createFromParcel would start reading past it.
            parcel.setDataPosition(0)
            return read(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun aWalletItemComesBackWithItsNullsAttributesAndTransferTicket() {
        val ticket = TransferTicket().apply { ticketId = 4; price = 1.25f; isBRTEnabled = true; memberId = "m" }
        val item = WalletContents(
            key_id = 3, identifier = "A1", fare = null, barcodeTimer = 90, ticketTypeId = null, history = false,
            attributes = AttributeBundle(listOf(Attribute("zone", "2"))), isSubscribable = true,
            transferTicket = ticket, lastActivationType = null, activationCount = null
        )

        val read = roundTrip({ item.writeToParcel(it, 0) }, { WalletContents.CREATOR.createFromParcel(it) })

        // Attributes and the transfer ticket are nulled on both sides before comparing the
        // data-class copies, so this equality covers only the other fields; those two are checked
        // by their values below.
        assertEquals(item.copy(attributes = null, transferTicket = null), read.copy(attributes = null, transferTicket = null))
        assertEquals("2", read.attributes!!.attributes!![0]!!.value)
        assertEquals(1.25f, read.transferTicket!!.price)
        assertEquals("m", read.transferTicket!!.memberId)
    }

    @Test
    fun anItemWithoutAttributesOrTransferTicketKeepsThemNull() {
        // An item built with only an identifier checks that absent attributes and transfer ticket
        // read back as null, not as empty objects.
        val read = roundTrip({ WalletContents(identifier = "B").writeToParcel(it, 0) }, { WalletContents.CREATOR.createFromParcel(it) })
        assertNull(read.attributes)
        assertNull(read.transferTicket)
        assertEquals("B", read.identifier)
    }

    @Test
    fun aStopComesBack() {
        val stop = Stop(7, null, "1:7", 47.5, 1, -122.5, "Pine", 3, false, 2, true)
        assertEquals(stop, roundTrip({ stop.writeToParcel(it, 0) }, { Stop.CREATOR.createFromParcel(it) }))
    }

    @Test
    fun aProductComesBackWithItsBoxedNullsAndTransferTicket() {
        val product = Products().apply {
            // A null faresetId next to a set expirationTime of 3600 checks that both a null and a
            // value survive the nullable fields.
            productId = "P1"; price = 2.5f; isBonusRideEnabled = true; faresetId = null; expirationTime = 3600L
            customValueEanbled = false; totalSelections = 2; transferTicket = TransferTicket().apply { ticketId = 8 }
        }
        val read = roundTrip({ product.writeToParcel(it, 0) }, { Products.CREATOR.createFromParcel(it) })
        assertEquals("P1", read.productId)
        assertEquals(2.5f, read.price)
        assertEquals(true, read.isBonusRideEnabled)
        assertNull(read.faresetId)
        assertEquals(3600L, read.expirationTime)
        assertEquals(false, read.customValueEanbled)
        assertEquals(2, read.totalSelections)
        assertEquals(8, read.transferTicket.ticketId)
    }
}
