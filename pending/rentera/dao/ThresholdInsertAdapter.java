package rentera.dao;

import G0.k_2;
import G0.y_2;

import L0.j_2;

import com.prinovik.fare_cap.models.RenteRaResponse;

public final class ThresholdInsertAdapter extends k_2 {
    @Override
    public final String l() {
        return "INSERT OR REPLACE INTO `Threshold` (`amountNeeded`,`captierId`,`faresetId`) VALUES (?,?,?)";
    }

    /**
     * Only amountNeeded may be null. captierId and faresetId are ints and are always bound at
     * positions 2 and 3, matching the column list in l().
     */
    @Override
    public final void q(j_2 statement, Object o) {
        RenteRaResponse.Result.Threshold entity = (RenteRaResponse.Result.Threshold) o;
        if (entity.getAmountNeeded() == null) {
            statement.o(1);
        } else {
            statement.q(1, entity.getAmountNeeded());
        }
        statement.y(2, entity.getCaptierId());
        statement.y(3, entity.getFaresetId());
    }

    public ThresholdInsertAdapter(y_2 database) {
        super(database);
    }
}
