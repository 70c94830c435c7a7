/*
 * Holds one planned trip as a Room entity with a field per column of recent_trips and a plain
 * getter and setter for each. RecentTripDao builds each instance from a cursor row through these
 * setters and looks up every column by a name equal to the field's name. Renaming a field,
 * endingAddres included, therefore changes the column the DAO asks for and makes its read throw.
 * No setter checks or converts its value.
 */
package trips;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A planned trip kept in the recent-trips table, with the itinerary's legs stored as JSON in legslist. */
@Entity(tableName = "recent_trips")
public class RecentTrip {
    @PrimaryKey
    @NonNull
    private String uniqValue = "";
    private String fare;
    /**
     * A double column, which the DAO reads back with getDouble.
     */
    private double walkDistance;
    private int transitTime;
    private int walkTime;
    private int waitingTime;
    /**
     * Booleans are stored as integers. The DAO turns any nonzero value into true, so a stored 1
     * reads back as true and 0 as false.
     */
    private boolean walkLimitExceeded;
    private int elevationGained;
    private boolean tooSloped;
    private int duration;
    private int transfers;
    /**
     * May be null. The DAO checks for SQL NULL first and keeps it as null.
     */
    private String legslist;
    private int elevationLost;
    /**
     * A long column, read back with getLong. The two times are not checked against each other.
     */
    private long startTime;
    private long endTime;
    private String startAddress;
    /**
     * The spelling is the column name the DAO looks up, so it must stay in step with the
     * "endingAddres" string in RecentTripDao.
     */
    private String endingAddres;

    @NonNull
    public String getUniqValue() {
        return uniqValue;
    }

    public void setUniqValue(@NonNull String uniqValue) {
        this.uniqValue = uniqValue;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public double getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(double walkDistance) {
        this.walkDistance = walkDistance;
    }

    public int getTransitTime() {
        return transitTime;
    }

    public void setTransitTime(int transitTime) {
        this.transitTime = transitTime;
    }

    public int getWalkTime() {
        return walkTime;
    }

    public void setWalkTime(int walkTime) {
        this.walkTime = walkTime;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    public boolean isWalkLimitExceeded() {
        return walkLimitExceeded;
    }

    public void setWalkLimitExceeded(boolean walkLimitExceeded) {
        this.walkLimitExceeded = walkLimitExceeded;
    }

    public int getElevationGained() {
        return elevationGained;
    }

    public void setElevationGained(int elevationGained) {
        this.elevationGained = elevationGained;
    }

    public boolean isTooSloped() {
        return tooSloped;
    }

    public void setTooSloped(boolean tooSloped) {
        this.tooSloped = tooSloped;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTransfers() {
        return transfers;
    }

    public void setTransfers(int transfers) {
        this.transfers = transfers;
    }

    public String getLegslist() {
        return legslist;
    }

    public void setLegslist(String legslist) {
        this.legslist = legslist;
    }

    public int getElevationLost() {
        return elevationLost;
    }

    public void setElevationLost(int elevationLost) {
        this.elevationLost = elevationLost;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndingAddres() {
        return endingAddres;
    }

    public void setEndingAddres(String endingAddres) {
        this.endingAddres = endingAddres;
    }

}
