/*
 * Holds one transit stop read from JSON by its Gson field names, and passes it between Android
 * components as a Parcelable. writeToParcel flattens every field in a fixed order, and CREATOR
 * rebuilds instances, so reading must follow that order.
 */
package com.prinovik.routes.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.transfer.ParcelCreatorFactory
import app.text.StringUtils

@Keep
data class Stop(
    @SerializedName("autoKey")
    val autoKey: Int,
    @SerializedName("code")
    var code: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("lat")
    var lat: Double,
    @SerializedName("locationType")
    var locationType: Int,
    @SerializedName("lon")
    var lon: Double,
    @SerializedName("name")
    var name: String?,
    @SerializedName("vehicleType")
    var vehicleType: Int,
    @SerializedName("vehicleTypeSet")
    var vehicleTypeSet: Boolean,
    @SerializedName("wheelchairBoarding")
    var wheelchairBoarding: Int,
    @SerializedName("isAddedInFavorite")
    var isAddedInFavorite: Boolean=false
) : Parcelable {

    /**
     * With code "12" and name "Main St" this yields "12 - Main St"; a null or empty code gives
     * just the name.
     */
    val fullName: String?
        get() = if (code.isNullOrEmpty()) name else StringUtils.join(code, " - ", name)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(autoKey)
        dest.writeString(code)
        dest.writeString(id)
        dest.writeDouble(lat)
        dest.writeInt(locationType)
        dest.writeDouble(lon)
        dest.writeString(name)
        dest.writeInt(vehicleType)
        // Booleans go in as 1 or 0 ints; adding, removing or reordering any write shifts every
        // later field for the reader.
        dest.writeInt(if (vehicleTypeSet) 1 else 0)
        dest.writeInt(wheelchairBoarding)
        dest.writeInt(if (isAddedInFavorite) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Stop> = ParcelCreatorFactory(3)
    }
}
