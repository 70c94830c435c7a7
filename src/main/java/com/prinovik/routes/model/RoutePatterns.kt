package com.prinovik.routes.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One stop pattern of a route (a direction / variant), as the trip planner lists it. It travels
 * in a Bundle under "INTENT_DATA".
 */
@Keep
data class RoutePatterns(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("routeId")
    var routeId: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(desc)
        parcel.writeString(routeId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoutePatterns> {
        override fun createFromParcel(parcel: Parcel): RoutePatterns =
            RoutePatterns(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<RoutePatterns?> = arrayOfNulls(size)
    }
}
