/*
 * Supplies the SQL text for one shared Room statement chosen by kind: workspec updates, a worktag
 * delete, or whole-table deletes. Room compiles the text once and reuses it, and callers bind each
 * ? in order.
 */
package app.db.query;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class SqlStatementQuery extends SharedSQLiteStatement {
   // Selects which SQL statement this instance stands for.
   public final int kind;

   public SqlStatementQuery(RoomDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final String createQuery() {
      switch(this.kind) {
      case 0:
         // Incrementing inside SQL reads and writes the count in a single statement.
         return "UPDATE workspec SET period_count=period_count+1 WHERE id=?";
      case 1:
         return "UPDATE workspec SET output=? WHERE id=?";
      case 2:
         return "UPDATE workspec SET last_enqueue_time=? WHERE id=?";
      case 3:
         return "UPDATE workspec SET run_attempt_count=run_attempt_count+1 WHERE id=?";
      case 4:
         return "DELETE FROM worktag WHERE work_spec_id=?";
      case 5:
         return "DELETE FROM recent_trips";
      case 6:
         return "DELETE FROM stored_address";
      case 7:
         return "DELETE FROM Captier";
      case 8:
         return "DELETE FROM Fareset";
      // Any kind above 8, or a negative kind, deletes every Threshold row.
      default:
         return "DELETE FROM Threshold";
      }
   }
}
