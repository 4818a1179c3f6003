/*
 * Records the version of each synthetic table by name in one database table, and reads them back
 * as a name-to-version map. create() makes the table and then writes the given versions, while
 * clearAllAndWriteVersions() wipes every row and inserts one row per table inside a single
 * transaction. The SQL text is built once per Query constant by filling the table and column
 * placeholders.
 */
package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.synthetictables.SyntheticTable;
import com.squareup.shared.catalog.utils.PhraseLite;
import com.squareup.shared.sql.SQLCursor;
import com.squareup.shared.sql.SQLDatabase;
import com.squareup.shared.sql.SQLStatementBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@ObjectiveCName("CTGSyntheticVersionsTable")
public class SyntheticVersionsTable {
  public static final String NAME = "synthetic_table_versions";
  public static final String COLUMN_TABLE_NAME = "table_name";
  public static final String COLUMN_TABLE_VERSION = "table_version";

  private static SyntheticVersionsTable INSTANCE;

  /**
   * Built lazily on the first call, and the same instance is returned on every later call.
   */
  public static SyntheticVersionsTable instance() {
    if (INSTANCE == null) {
      INSTANCE = new SyntheticVersionsTable();
    }
    return INSTANCE;
  }

  public void create(SQLDatabase db, Set<SyntheticTable> syntheticTables) {
    db.execSQL(Query.CREATE.getQuery());
    clearAllAndWriteVersions(db, syntheticTables);
  }

  /**
   * Read all versions from synthetic_table_versions table.
   *
   * @return A map of synthetic table names and their versions stored in database.
   */
  public Map<String, Long> readAllVersions(SQLDatabase db) {
    // SELECT * returns columns in the order CREATE declared them, so index 0 is the table name and
    // index 1 is the version.
    SQLCursor cursor = db.rawQuery(Query.READ_VERSIONS.getQuery(), null);

    try {
      // A LinkedHashMap keeps the order in which the rows came back.
      Map<String, Long> versions = new LinkedHashMap<>();
      while (cursor.moveToNext()) {
        versions.put(cursor.getString(0), cursor.getLong(1));
      }

      return versions;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Clears all recorded versions from the table and records the version of all passed in synthetic
   * tables.
   */
  public void clearAllAndWriteVersions(SQLDatabase db, Set<SyntheticTable> syntheticTables) {
    // The delete and all inserts belong to one transaction; if any insert throws,
    // setTransactionSuccessful is skipped, so endTransaction runs without the work being marked
    // successful.
    db.beginTransaction();
    try {
      db.execSQL(Query.DELETE_FROM_TABLE.getQuery());

      for (SyntheticTable table : syntheticTables) {
        // Values bind in placeholder order: the table name fills the first ? and the version fills
        // the second.
        SQLStatementBuilder.forStatement(db, Query.WRITE_VERSIONS.getQuery())
            .bindString(table.tableName())
            .bindLong(table.tableVersion())
            .execute();
      }

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public enum Query implements HasQuery {

    /**
     * Each constant's SQL is formatted once when the enum loads, with the braced placeholders
     * replaced by the table and column names defined above.
     */
    CREATE(PhraseLite.from("CREATE TABLE {table} "
        + "({table_name} STRING, {table_version} INTEGER)")
        .put("table", NAME)
        .put("table_name", COLUMN_TABLE_NAME)
        .put("table_version", COLUMN_TABLE_VERSION)
        .format().toString()),

    DELETE_FROM_TABLE(PhraseLite.from("DELETE FROM {table}")
          .put("table", NAME)
          .format().toString()),

    READ_VERSIONS(PhraseLite.from("SELECT * FROM {table}")
          .put("table", NAME)
          .format().toString()),

    WRITE_VERSIONS(PhraseLite.from("INSERT OR REPLACE INTO {table} "
      + "({table_name}, {table_version}) VALUES (?, ?)")
          .put("table", NAME)
          .put("table_name", COLUMN_TABLE_NAME)
          .put("table_version", COLUMN_TABLE_VERSION)
          .format().toString());

    private final String query;

    Query(String query) {
      this.query = query;
    }

    @Override public String getQuery() {
      return query;
    }
  }
}
