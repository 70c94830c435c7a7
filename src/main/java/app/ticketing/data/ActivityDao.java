package app.ticketing.data;

import app.ticketing.ActivityDetails;

import java.util.List;

/**
 * Room DAO of table events: the rides and activations made on this device (ActivityDetails) that
 * wait to be sent with the charge call.
 */
public interface ActivityDao {
    /** Every queued activity, oldest first. */
    List<ActivityDetails> getAllActivities();

    /** Queues an activity (a new row; _id 0 takes the next key). */
    void insert(ActivityDetails activity);

    /** Empties the queue once it has been sent. */
    void deleteAll();
}
