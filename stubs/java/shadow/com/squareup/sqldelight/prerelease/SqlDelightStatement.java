// Stand-in for SQLDelight 0.9's prerelease runtime SqlDelightStatement (relocated to shadow.*; no registry serves it).
package shadow.com.squareup.sqldelight.prerelease;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

/** A compiled insert, update or delete statement and the table it writes. */
public class SqlDelightStatement implements SupportSQLiteStatement {
  private final String table;
  private final SupportSQLiteStatement statement;

  public SqlDelightStatement(@NonNull String table, @NonNull SupportSQLiteStatement statement) {
    this.table = table;
    this.statement = statement;
  }

  @NonNull public String getTable() {
    return table;
  }

  @Override public void execute() {
    statement.execute();
  }

  @Override public int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  @Override public long executeInsert() {
    return statement.executeInsert();
  }

  @Override public long simpleQueryForLong() {
    return statement.simpleQueryForLong();
  }

  @Override public String simpleQueryForString() {
    return statement.simpleQueryForString();
  }

  @Override public void bindNull(int index) {
    statement.bindNull(index);
  }

  @Override public void bindLong(int index, long value) {
    statement.bindLong(index, value);
  }

  @Override public void bindDouble(int index, double value) {
    statement.bindDouble(index, value);
  }

  @Override public void bindString(int index, String value) {
    statement.bindString(index, value);
  }

  @Override public void bindBlob(int index, byte[] value) {
    statement.bindBlob(index, value);
  }

  @Override public void clearBindings() {
    statement.clearBindings();
  }

  @Override public void close() throws java.io.IOException {
    statement.close();
  }
}
