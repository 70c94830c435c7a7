/*
 * createFromParcel chooses a reader by mode and casts the result to T without a check, so a
 * creator works only when built with the mode that matches its T. Any mode other than 1 or 2 reads
 * a WalletContents. That reader fills a fresh object field by field, passing the attribute bundle
 * to readBundle and the transfer ticket to TransferTicket's creator.
 */
package creators

import android.os.Parcel
import android.os.Parcelable
import app.ticketing.AttributeBundle
import com.prinovik.purchase.models.TransferTicket
import com.prinovik.ticketing.models.Attribute
import com.prinovik.ticketing.models.WalletContents

/**
 * The parcel readers of the wallet item and its parts, one class for all: mode 1 reads an
 * Attribute, 2 an AttributeBundle, 3 a WalletContents. Each reads exactly what the type's
 * writeToParcel wrote, in the same order (a 1/0 presence int before each nullable object or
 * boxed number).
 */
class WalletContentsCreator<T>(private val mode: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (mode) {
        // The name is read before the value, which is the order Attribute.writeToParcel writes
        // them.
        1 -> Attribute(parcel.readString(), parcel.readString())
        2 -> readBundle(parcel)
        else -> readWalletContents(parcel)
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (mode) {
        // Each mode allocates an array of its own element class, so the returned array has that
        // runtime type.
        1 -> arrayOfNulls<Attribute>(size)
        2 -> arrayOfNulls<AttributeBundle>(size)
        else -> arrayOfNulls<WalletContents>(size)
    } as Array<T?>

    private fun readBundle(parcel: Parcel): AttributeBundle {
        // A zero flag gives an empty bundle, not null.
        if (parcel.readInt() == 0) return AttributeBundle()
        val size = parcel.readInt()
        val list = ArrayList<Attribute?>(size)
        // Each element has its own presence int, and size counts null entries too. For example,
        // the ints 1, 2, then 1, "a", "b", 0 give [Attribute(a, b), null].
        repeat(size) {
            list.add(if (parcel.readInt() == 0) null else Attribute(parcel.readString(), parcel.readString()))
        }
        @Suppress("UNCHECKED_CAST")
        return AttributeBundle(list as List<Attribute>)
    }

    private fun readWalletContents(parcel: Parcel): WalletContents {
        val c = WalletContents()
        // Reads must follow the writer one for one. Adding or moving a field on only one side
        // shifts every value read after it.
        c.key_id = parcel.readInt()
        c.identifier = parcel.readString()
        c.ticketIdentifier = parcel.readString()
        c.type = parcel.readString()
        c.description = parcel.readString()
        c.balance = parcel.readString()
        c.instanceCount = parcel.readInt()
        c.slot = parcel.readLong()
        c.status = parcel.readString()
        // This flag says whether attributes is null. readBundle then reads its own flag, so a
        // present bundle is preceded by two ints.
        c.attributes = if (parcel.readInt() != 0) readBundle(parcel) else null
        c.agencyId = parcel.readLong()
        c.designator = parcel.readLong()
        c.group = parcel.readLong()
        c.purchasedDate = parcel.readLong()
        // A zero presence int leaves the boxed field null and reads nothing more for it.
        c.fare = if (parcel.readInt() != 0) parcel.readFloat() else null
        c.valueOriginal = parcel.readFloat()
        c.valueRemaining = parcel.readFloat()
        c.ticketFarecode = parcel.readString()
        c.barcodeTimer = if (parcel.readInt() != 0) parcel.readInt() else null
        c.productDescription = parcel.readString()
        c.ticketTypeId = if (parcel.readInt() != 0) parcel.readInt() else null
        c.ticketSubTypeId = if (parcel.readInt() != 0) parcel.readInt() else null
        // Booleans travel as ints, and any non-zero value reads as true.
        c.isBRTEnabled = parcel.readInt() != 0
        c.expirationType = parcel.readInt()
        c.expirationTime = parcel.readInt()
        c.price = parcel.readFloat()
        c.brtTimer = parcel.readInt()
        c.startDate = parcel.readString()
        c.activationDate = parcel.readString()
        c.expirationDate = parcel.readString()
        c.activationType = parcel.readString()
        c.ticketEffectiveDate = parcel.readLong()
        c.ticketExpiryDate = parcel.readLong()
        c.activationCount = if (parcel.readInt() != 0) parcel.readInt() else null
        c.lastActivationTime = parcel.readLong()
        // history keeps null, false and true apart: first a presence int, then the value as an
        // int.
        c.history = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
        c.timeout = parcel.readLong()
        c.member = parcel.readString()
        c.ticketGroup = parcel.readString()
        c.track = parcel.readString()
        c.visibleStatus = parcel.readString()
        c.stationId = parcel.readString()
        c.stationName = parcel.readString()
        c.stationAddress = parcel.readString()
        c.direction = parcel.readString()
        c.route = parcel.readString()
        c.lastActivationType = parcel.readString()
        c.activityType = parcel.readString()
        c.brtData = parcel.readString()
        c.isSubscribable = parcel.readInt() != 0
        c.replenishThreshold = parcel.readString()
        c.replenishValueMin = parcel.readString()
        // TransferTicket's own creator reads however many values that type wrote.
        c.transferTicket = if (parcel.readInt() != 0) TransferTicket.CREATOR.createFromParcel(parcel) else null
        return c
    }
}
