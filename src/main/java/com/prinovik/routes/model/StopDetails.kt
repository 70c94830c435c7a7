/*
 * Holds one Gson-parsed stop-times entry: the pattern, its list of Time rows and, when the reply
 * has it, the route. Every constructor parameter has a default, so Kotlin gives the class a no-arg
 * constructor. A reply without a pattern or times key therefore keeps an empty RoutePatterns and
 * an empty list.
 */
package com.prinovik.routes.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The stop times of one pattern at a stop for one service day. Times are seconds after midnight of
 * serviceDay, which is itself in epoch seconds.
 */
@Keep
data class StopDetails(
    @SerializedName("pattern")
    var pattern: RoutePatterns = RoutePatterns(),
    @SerializedName("times")
    var times: List<Time> = emptyList(),
    @SerializedName("route")
    var route: Route? = null
) {
    /**
     * To place a time on the clock, add it to serviceDay. A scheduledDeparture of 30600 is 8 h 30
     * min after that midnight: epoch second serviceDay + 30600, or that times 1000 in
     * milliseconds. Number fields missing from the reply stay 0.
     */
    @Keep
    data class Time(
        @SerializedName("stopId")
        var stopId: String? = null,
        @SerializedName("stopIndex")
        var stopIndex: Int = 0,
        @SerializedName("stopCount")
        var stopCount: Int = 0,
        @SerializedName("scheduledArrival")
        var scheduledArrival: Long = 0,
        @SerializedName("scheduledDeparture")
        var scheduledDeparture: Long = 0,
        @SerializedName("realtimeArrival")
        var realtimeArrival: Long = 0,
        @SerializedName("realtimeDeparture")
        var realtimeDeparture: Long = 0,
        @SerializedName("arrivalDelay")
        var arrivalDelay: Long = 0,
        @SerializedName("departureDelay")
        var departureDelay: Long = 0,
        @SerializedName("timepoint")
        var timepoint: Boolean = false,
        @SerializedName("realtime")
        var realtime: Boolean = false,
        @SerializedName("realtimeState")
        var realtimeState: String? = null,
        @SerializedName("serviceDay")
        var serviceDay: Long = 0,
        @SerializedName("tripId")
        var tripId: String? = null,
        @SerializedName("headsign")
        var headsign: String? = null
    )
}
