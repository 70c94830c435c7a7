package rentera.dao;

import G0.k_2;
import G0.y_2;

import L0.j_2;

import com.prinovik.fare_cap.models.RenteRaResponse;

public final class FaresetInsertAdapter extends k_2 {
    @Override
    public final String l() {
        return "INSERT OR REPLACE INTO `Fareset` (`faresetId`,`name`,`order`) VALUES (?,?,?)";
    }

    /**
     * Parameter positions 1–3 follow the column order in l(). faresetId is an int and always
     * bound, while a null name or order takes the other branch.
     */
    @Override
    public final void q(j_2 statement, Object o) {
        RenteRaResponse.Result.Fareset entity = (RenteRaResponse.Result.Fareset) o;
        statement.y(1, entity.getFaresetId());
        if (entity.getName() == null) {
            statement.o(2);
        } else {
            statement.i(2, entity.getName());
        }
        if (entity.getOrder() == null) {
            statement.o(3);
        } else {
            statement.y(3, entity.getOrder().intValue());
        }
    }

    public FaresetInsertAdapter(y_2 database) {
        super(database);
    }
}
