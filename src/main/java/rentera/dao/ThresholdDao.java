package rentera.dao;

import com.prinovik.fare_cap.models.RenteRaResponse;

import java.util.ArrayList;
import java.util.List;

/** Room DAO of the Threshold table (what a fare set needs to reach a cap tier). */
public interface ThresholdDao {
    /** The thresholds of one fare set; empty, never null, when there are none. */
    ArrayList<RenteRaResponse.Result.Threshold> findThresholdsByFaresetId(int faresetId);

    /** Every threshold. */
    List<RenteRaResponse.Result.Threshold> getAll();

    void deleteAll();
}
