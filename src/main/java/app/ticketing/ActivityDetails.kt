/*
 * Holds the details of one activity, such as its identifier, type, fare, station, route and
 * location strings, mapped from JSON by Gson through SerializedName keys. Most fields are public
 * through @JvmField and also have Java-style accessors that read and write the same field.
 */
package app.ticketing

import com.google.gson.annotations.SerializedName as b_2

class ActivityDetails {
    /**
     * Read from the JSON key "_id". The field is private, so only getId and setId reach it.
     */
    @b_2("_id")
    private var id = 0

    @b_2("identifier")
    @JvmField var identifier: String? = null

    /**
     * timestamp, displayName and distance carry no SerializedName, so Gson matches them by field
     * name. They have no accessors in this class.
     */
    @JvmField
    var timestamp: Long = 0

    @b_2("type")
    @JvmField var type: String? = null
    @JvmField
    var displayName: String? = null

    /**
     * Defaults to 0 when the JSON omits fare.
     */
    @b_2("fare")
    @JvmField var fare = 0f
    /**
     * The string fields from here on default to "" rather than null, so an absent key reads as
     * empty. An explicit JSON null still sets them to null.
     */
    @b_2("direction")
    @JvmField var direction: String? = ""
    @b_2("route")
    @JvmField var route: String? = ""
    @b_2("stationAddress")
    @JvmField var stationAddress: String? = ""
    @b_2("stationName")
    @JvmField var stationName: String? = ""
    @b_2("stationId")
    @JvmField var stationId: String? = ""
    @b_2("activityType")
    @JvmField var activityType: String? = ""
    @b_2("activationType")
    @JvmField var activationType: String? = ""
    /**
     * latitude and longitude are kept as strings and are private, so they are reachable only
     * through their getters and setters.
     */
    @b_2("latitude")
    private var latitude: String? = ""
    @b_2("longitude")
    private var longitude: String? = ""
    @JvmField
    var distance = 0f
    fun getId(): Int {
        return id
    }

    fun setId(id: Int) {
        this.id = id
    }

    fun getDirection(): String? {
        return direction
    }

    fun setDirection(direction: String?) {
        this.direction = direction
    }

    fun getRoute(): String? {
        return route
    }

    fun setRoute(route: String?) {
        this.route = route
    }

    fun getStationAddress(): String? {
        return stationAddress
    }

    fun setStationAddress(stationAddress: String?) {
        this.stationAddress = stationAddress
    }

    fun getStationName(): String? {
        return stationName
    }

    fun setStationName(stationName: String?) {
        this.stationName = stationName
    }

    fun getStationId(): String? {
        return stationId
    }

    fun setStationId(stationId: String?) {
        this.stationId = stationId
    }

    fun getActivityType(): String? {
        return activityType
    }

    fun setActivityType(activityType: String?) {
        this.activityType = activityType
    }

    fun getActivationType(): String? {
        return activationType
    }

    fun setActivationType(activationType: String?) {
        this.activationType = activationType
    }

    fun getLatitude(): String? {
        return latitude
    }

    fun setLatitude(latitude: String?) {
        this.latitude = latitude
    }

    fun getLongitude(): String? {
        return longitude
    }

    fun setLongitude(longitude: String?) {
        this.longitude = longitude
    }

    fun getType(): String? {
        return type
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun getFare(): Float {
        return fare
    }

    fun setFare(fare: Float) {
        this.fare = fare
    }

    fun getIdentifier(): String? {
        return identifier
    }

    fun setIdentifier(identifier: String?) {
        this.identifier = identifier
    }

}
