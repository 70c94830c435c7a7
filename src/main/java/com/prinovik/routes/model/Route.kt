package com.prinovik.routes.model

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
) {
    /** The short and the long name joined by a space; either may be missing. */
    val fullName: String
        get() = listOfNotNull(shortName, longName).filter { it.isNotEmpty() }.joinToString(" ")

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
