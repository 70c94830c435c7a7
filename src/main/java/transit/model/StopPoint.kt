/*
 * Gson model of one stop on a route, holding its coordinates, arrival and departure times, index,
 * sequence, vertex type, id, name and code. A key missing from the JSON leaves its zero or empty
 * default.
 */
package transit.model

import com.google.gson.annotations.SerializedName

class StopPoint {

    @SerializedName("lon")
    var lon: Double = 0.0

    @SerializedName("lat")
    var lat: Double  = 0.0

    @SerializedName("arrival")
    var arrival: Long  = 0

    @SerializedName("departure")
    var departure: Long = 0

    @SerializedName("stopIndex")
    var stopIndex: Int = 0

    @SerializedName("stopSequence")
    var stopSequence: Int = 0

    @SerializedName("vertexType")
    var vertexType: Int = 0

    @SerializedName("stopId")
    var stopId: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("stopCode")
    var stopCode: String = ""
}
