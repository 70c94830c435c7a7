package rentera.dao;

/** Room DAO of the Fareset table. */
public interface FaresetDao {
    void deleteAll();
}
