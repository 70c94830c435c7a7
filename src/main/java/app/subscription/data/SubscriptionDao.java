package app.subscription.data;

import androidx.room.RoomDatabase;

import com.prinovik.autobuy.model.Result;

import java.util.List;

/** Room DAO of subscriptionTable: the cached auto-buy subscriptions. */
public interface SubscriptionDao {
    /** Stores the subscriptions, replacing any with the same subscriptionId. */
    void insertAll(List<Result> subscriptions);

    /** The subscription with this id, or null. */
    Result getSubscription(int subscriptionId);

    void deleteAll();

    /** The database the queries run on (for callers that run their own query on it). */
    RoomDatabase getDatabase();
}
