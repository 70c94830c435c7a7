package app.loyalty.data;

import com.prinovik.ticketing.models.Loyalty;

/** Room DAO of table loyalty: the bonus / capped rides taken, per product. */
public interface LoyaltyDao {
    void insert(Loyalty loyalty);
}
