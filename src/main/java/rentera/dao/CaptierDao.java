package rentera.dao;

import com.prinovik.fare_cap.models.RenteRaResponse;

/** Room DAO of the Captier table (fare-cap tiers). */
public interface CaptierDao {
    /** The tier with this id, or null. */
    RenteRaResponse.Result.Captier findCaptierById(int captierId);

    void deleteAll();
}
