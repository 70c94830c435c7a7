package rentera.dao;

import G0.k_2;
import G0.y_2;

import L0.j_2;

import com.prinovik.fare_cap.models.RenteRaResponse;

/**
 * Binds one Captier entity into the insert below. Parameter positions 1–8 follow the column order
 * in that SQL string, so a reorder there must be matched here.
 */
public final class CaptierInsertAdapter extends k_2 {
    @Override
    public final String l() {
        // OR REPLACE makes a row whose key already exists overwrite the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `Captier` (`accuralEnd`,`accuralStart`,`accuredAmount`,`captierId`,`description`,`name`,`order`,`amountNeeded`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void q(j_2 statement, Object o) {
        RenteRaResponse.Result.Captier entity = (RenteRaResponse.Result.Captier) o;
        if (entity.getAccuralEnd() == null) {
            statement.o(1);
        } else {
            statement.y(1, entity.getAccuralEnd());
        }
        if (entity.getAccuralStart() == null) {
            statement.o(2);
        } else {
            statement.y(2, entity.getAccuralStart());
        }
        if (entity.getAccuredAmount() == null) {
            statement.o(3);
        } else {
            statement.q(3, entity.getAccuredAmount());
        }
        // captierId is a plain int with no null branch, so position 4 is always bound.
        statement.y(4, entity.getCaptierId());
        if (entity.getDescription() == null) {
            statement.o(5);
        } else {
            statement.i(5, entity.getDescription());
        }
        if (entity.getName() == null) {
            statement.o(6);
        } else {
            statement.i(6, entity.getName());
        }
        if (entity.getOrder() == null) {
            statement.o(7);
        } else {
            statement.y(7, entity.getOrder().intValue());
        }
        if (entity.getAmountNeeded() == null) {
            statement.o(8);
        } else {
            statement.q(8, entity.getAmountNeeded());
        }
    }

    public CaptierInsertAdapter(y_2 database) {
        super(database);
    }
}
