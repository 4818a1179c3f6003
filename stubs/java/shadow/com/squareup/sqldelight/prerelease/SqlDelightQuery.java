// Stand-in for SQLDelight 0.9's prerelease runtime SqlDelightQuery (relocated to shadow.*; no registry serves it).
package shadow.com.squareup.sqldelight.prerelease;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;
import shadow.com.squareup.sqldelight.prerelease.internal.TableSet;

/**
 * A query with the tables it reads, so a reactive database can run it again when they change.
 * Queries with arguments override {@link #bindTo}.
 */
public class SqlDelightQuery implements SupportSQLiteQuery {
  private final String sql;
  private final TableSet tables;

  public SqlDelightQuery(@NonNull String sql, @NonNull TableSet tables) {
    this.sql = sql;
    this.tables = tables;
  }

  @Override public String getSql() {
    return sql;
  }

  /** Binds nothing: a query without arguments. */
  @Override public void bindTo(SupportSQLiteProgram program) {
  }

  @Override public int getArgCount() {
    return 0;
  }

  @NonNull public TableSet getTables() {
    return tables;
  }

  @Override public String toString() {
    return sql;
  }
}
