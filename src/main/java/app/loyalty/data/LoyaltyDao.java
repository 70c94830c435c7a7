package app.loyalty.data;

import com.prinovik.ticketing.models.Loyalty;

import java.util.List;

/** Room DAO of table loyalty: the bonus / capped rides taken, per product. */
public interface LoyaltyDao {
    void insert(Loyalty loyalty);

    /** The rides recorded for a product (product_id), oldest first. */
    List<Loyalty> getByProduct(String productId);
}
