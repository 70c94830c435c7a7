/*
 * Holds one ticket activity record, mapped to and from JSON by Gson through SerializedName keys.
 * Every field is private and is reached only through a paired getter and setter. The class has no
 * logic of its own, so values go in and come out unchanged.
 */
package app.ticketing

import com.google.gson.annotations.SerializedName as b_2

class ActivityRecord {
    /**
     * The SerializedName, not the field name, decides the JSON key, so a field can be renamed
     * without changing the key, but "key_id" itself must match the JSON.
     */
    @b_2("key_id")
    private var keyId: Int = 0
    /**
     * Numeric fields default to 0 and string fields to null when the JSON omits them.
     */
    @b_2("activityId")
    private var activityId: Long = 0
    @b_2("activityTypeId")
    private var activityTypeId: Long = 0
    @b_2("ticketId")
    private var ticketId: Long = 0
    @b_2("date")
    private var date: Long = 0
    @b_2("event")
    private var event: String? = null
    @b_2("amountCharged")
    private var amountCharged: Float = 0f
    @b_2("amountRemaining")
    private var amountRemaining: Float = 0f
    @b_2("activationType")
    private var activationType: String? = null
    @b_2("stationId")
    private var stationId: String? = null
    @b_2("stationName")
    private var stationName: String? = null
    @b_2("stationAddress")
    private var stationAddress: String? = null
    @b_2("route")
    private var route: String? = null
    @b_2("direction")
    private var direction: String? = null
    @b_2("ticketDescription")
    private var ticketDescription: String? = null

    /**
     * Leaves every field at its default, so a record starts empty and is filled through its
     * setters.
     */
    constructor() {}

    constructor(keyId: Int) {}

    /**
     * Getters and setters are not in field order. Each one reads or writes only its own field.
     */
    fun setStationId(stationId: String?) {
        this.stationId = stationId
    }

    fun setStationName(stationName: String?) {
        this.stationName = stationName
    }

    fun setTicketDescription(ticketDescription: String?) {
        this.ticketDescription = ticketDescription
    }
    /**
     * Accepts any Long, including 0 or negative values. No validation happens here.
     */
    fun setTicketId(ticketId : Long) {
        this.ticketId = ticketId
    }
    fun getActivationType(): String? {
        return activationType
    }

    fun getActivityId(): Long {
        return activityId
    }

    fun getActivityTypeId(): Long {
        return activityTypeId
    }

    fun getAmountCharged(): Float {
        return amountCharged
    }

    fun getAmountRemaining(): Float {
        return amountRemaining
    }

    fun getDate(): Long {
        return date
    }

    fun getDirection(): String? {
        return direction
    }

    fun getEvent(): String? {
        return event
    }

    fun getKeyId(): Int {
        return keyId
    }

    fun getRoute(): String? {
        return route
    }

    fun getStationAddress(): String? {
        return stationAddress
    }

    fun getStationId(): String? {
        return stationId
    }

    fun getStationName(): String? {
        return stationName
    }

    fun getTicketDescription(): String? {
        return ticketDescription
    }

    fun getTicketId(): Long {
        return ticketId
    }

    fun setActivationType(activationType: String?) {
        this.activationType = activationType
    }

    fun setActivityId(activityId: Long) {
        this.activityId = activityId
    }

    fun setActivityTypeId(activityTypeId: Long) {
        this.activityTypeId = activityTypeId
    }

    /**
     * Amounts are stored as given. Nothing here keeps amountRemaining consistent with
     * amountCharged.
     */
    fun setAmountCharged(amountCharged: Float) {
        this.amountCharged = amountCharged
    }

    fun setAmountRemaining(amountRemaining: Float) {
        this.amountRemaining = amountRemaining
    }

    fun setDate(date: Long) {
        this.date = date
    }

    fun setDirection(direction: String?) {
        this.direction = direction
    }

    /**
     * event is free text, and any string or null is accepted.
     */
    fun setEvent(event: String?) {
        this.event = event
    }

    fun setKeyId(keyId: Int) {
        this.keyId = keyId
    }

    fun setRoute(route: String?) {
        this.route = route
    }

    fun setStationAddress(stationAddress: String?) {
        this.stationAddress = stationAddress
    }

}
