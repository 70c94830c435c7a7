/*
 * Wraps a nullable list of Attribute objects for JSON and Android parceling. writeToParcel writes
 * the list and each element, while the CREATOR field rebuilds instances.
 */
package app.ticketing

import android.os.Parcel
import android.os.Parcelable
import com.prinovik.ticketing.models.Attribute
import creators.WalletContentsCreator
import com.google.gson.annotations.SerializedName as b_2

class AttributeBundle : Parcelable {
    /**
     * Read from the JSON key "Attribute". The setter is private, so outside code replaces the list
     * through the constructor or setAttributes.
     */
    @b_2("Attribute")
    var attributes: List<Attribute?>? = null
        private set
    constructor() {}
    constructor(attributes: List<Attribute>?) {
        this.attributes = attributes
    }

    override fun describeContents(): Int {
        return 0
    }

    fun setAttributes(attributes: ArrayList<Attribute>?) {
        this.attributes = attributes
    }

    // Each list and element is preceded by a presence flag: 0 = null, 1 = present
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (attributes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For example, [a, null] writes 1, 2, 1, a's own fields, 0, and a reader must consume
            // the values in this order.
            dest.writeInt(attributes!!.size)
            for (i in attributes!!.indices) {
                if (attributes!![i] == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    attributes!![i]!!.writeToParcel(dest, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttributeBundle?> =
            WalletContentsCreator(2)
    }
}
