package app.transfer

import android.os.Parcel
import android.os.Parcelable
import com.prinovik.routes.model.Stop

/**
 * Parcel readers of the route models, one class for all; mode 3 reads a Stop, field by field in
 * the order Stop.writeToParcel writes them.
 */
class ParcelCreatorFactory<T>(private val mode: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (mode) {
        3 -> Stop(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt() != 0
        )
        else -> throw IllegalArgumentException("No parcel reader for mode $mode")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (mode) {
        3 -> arrayOfNulls<Stop>(size)
        else -> throw IllegalArgumentException("No parcel reader for mode $mode")
    } as Array<T?>
}
