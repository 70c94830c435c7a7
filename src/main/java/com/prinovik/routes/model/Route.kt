/*
 * Models a route as Gson parses it from the trip planner and moves it between screens as a
 * hand-written Parcelable. Gson skips the two Transient fields, autoKey and isAddedInFavorite, so
 * a parsed route starts with 0 and false; the parcel still writes and reads both. The nested
 * Agency has no parcel code, so writeToParcel flattens it behind a presence flag and
 * createFromParcel rebuilds it. For that reason the two methods must change together.
 */
package com.prinovik.routes.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A transit route from the trip planner's route index, also a row of RouteTable (autoKey is the
 * local key; agency is stored there as JSON). isAddedInFavorite is local state only.
 */
@Keep
data class Route(
    @Transient
    var autoKey: Int = 0,
    @SerializedName("agency")
    var agency: Agency? = null,
    @SerializedName("bikesAllowed")
    var bikesAllowed: Int = 0,
    @SerializedName("color")
    var color: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("longName")
    var longName: String? = null,
    @SerializedName("routeBikesAllowed")
    var routeBikesAllowed: Int = 0,
    @SerializedName("shortName")
    var shortName: String? = null,
    @SerializedName("sortOrder")
    var sortOrder: Int = 0,
    @SerializedName("sortOrderSet")
    var sortOrderSet: Boolean = false,
    @SerializedName("textColor")
    var textColor: String? = null,
    @SerializedName("alertTopic")
    var alertTopic: String? = null,
    @SerializedName("type")
    var type: Int = 0,
    @Transient
    var isAddedInFavorite: Boolean = false
) : Parcelable {
    /** The short and the long name joined by a space; either may be missing. */
    val fullName: String
        get() = listOfNotNull(shortName, longName).filter { it.isNotEmpty() }.joinToString(" ")

    /** Screens pass a route as an extra ("INTENT_DATA"); the agency goes field by field after it. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields go out in a fixed order that createFromParcel reads back by position: the
        // thirteen route fields first, then the agency flag and the agency's six strings.
        parcel.writeInt(autoKey)
        parcel.writeInt(bikesAllowed)
        parcel.writeString(color)
        parcel.writeString(id)
        parcel.writeString(longName)
        parcel.writeInt(routeBikesAllowed)
        parcel.writeString(shortName)
        parcel.writeInt(sortOrder)
        // Booleans travel as 1 or 0, and any nonzero int reads back as true.
        parcel.writeInt(if (sortOrderSet) 1 else 0)
        parcel.writeString(textColor)
        parcel.writeString(alertTopic)
        parcel.writeInt(type)
        parcel.writeInt(if (isAddedInFavorite) 1 else 0)
        // A local copy of the mutable property lets Kotlin smart-cast it to non-null below. It
        // also makes the flag and the strings describe the same Agency.
        val agency = agency
        // The flag tells the reader whether six agency strings follow. Without it, a route with a
        // null agency could not be told apart from one with an agency when reading.
        parcel.writeInt(if (agency == null) 0 else 1)
        if (agency != null) {
            parcel.writeString(agency.id)
            parcel.writeString(agency.name)
            parcel.writeString(agency.url)
            parcel.writeString(agency.timezone)
            parcel.writeString(agency.lang)
            parcel.writeString(agency.phone)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            // Named arguments tie each read to its property, but Kotlin still evaluates them top
            // to bottom. Their order here must therefore equal the write order.
            val route = Route(
                autoKey = parcel.readInt(), bikesAllowed = parcel.readInt(), color = parcel.readString(),
                id = parcel.readString(), longName = parcel.readString(), routeBikesAllowed = parcel.readInt(),
                shortName = parcel.readString(), sortOrder = parcel.readInt(), sortOrderSet = parcel.readInt() != 0,
                textColor = parcel.readString(), alertTopic = parcel.readString(), type = parcel.readInt(),
                isAddedInFavorite = parcel.readInt() != 0,
            )
            // A zero flag means no agency strings were written, so agency keeps its null default.
            if (parcel.readInt() != 0) {
                // These arguments are positional, so the six reads land in id, name, url,
                // timezone, lang, phone, the same order writeToParcel used.
                route.agency = Agency(
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                )
            }
            return route
        }

        /**
         * newArray only allocates an empty array of the given size for typed-array reads.
         */
        override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)
    }

    /**
     * UniqueRoute also uses Agency, and only Gson reads it. It has no parcel code of its own,
     * which is why Route writes and reads its fields itself.
     */
    @Keep
    data class Agency(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("timezone")
        var timezone: String? = null,
        @SerializedName("lang")
        var lang: String? = null,
        @SerializedName("phone")
        var phone: String? = null
    )
}
