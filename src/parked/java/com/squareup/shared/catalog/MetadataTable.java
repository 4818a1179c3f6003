/*
 * Keeps catalog sync bookkeeping in a one-row SQL table: session id, client state sequence,
 * applied server version, last sync timestamp and an incomplete-sync flag. create must run once on
 * a new database to make the table and its single default row. After that, each update and select
 * builds its SQL by putting a column name into the UPDATE_COLUMN or SELECT_COLUMN template, binds
 * the value as a parameter, and works on that one row. The typed public methods only convert
 * values, for example a boolean to 1 or 0 or a Date to an ISO 8601 string.
 */
package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.utils.PhraseLite;
import com.squareup.shared.catalog.utils.TimeUtils;
import com.squareup.shared.sql.SQLCursor;
import com.squareup.shared.sql.SQLDatabase;
import com.squareup.shared.sql.SQLStatementBuilder;

import java.util.Date;

@ObjectiveCName("CTGMetadataTable")
public class MetadataTable {
  public static final String NAME = "catalog_metadata";

  public static final String COLUMN_SESSION_ID = "session_id";
  public static final String COLUMN_CLIENT_STATE_SEQ = "seq";
  public static final String COLUMN_COGS_APPLIED_SERVER_VERSION = "cogs_server_version";
  public static final String COLUMN_LAST_SYNC_TIMESTAMP = "last_sync_timestamp";
  public static final String COLUMN_VERSION_SYNC_INCOMPLETE = "version_sync_incomplete";

  /**
   * Created on the first instance() call and reused after that.
   */
  private static MetadataTable INSTANCE = null;

  public static MetadataTable instance() {
    if (INSTANCE == null) {
      INSTANCE = new MetadataTable();
    }
    return INSTANCE;
  }

  /**
   * The updates carry no WHERE clause and the reads take the first row, so both depend on the row
   * inserted here. On a table with no row, updates change nothing and reads give null or 0.
   */
  public void create(SQLDatabase database) {
    database.execSQL(Query.CREATE.getQuery());
    database.execSQL(Query.INSERT_INITIAL_ROW.getQuery());
  }

  public void updateSessionId(long sessionId, SQLDatabase database) {
    writeLong(sessionId, COLUMN_SESSION_ID, database);
  }

  /**
   * Boxed so that the initial NULL session id reads back as null rather than 0.
   */
  public java.lang.Long selectSessionId(SQLDatabase database) {
    return readJavaLong(COLUMN_SESSION_ID, database);
  }

  public void updateCogsAppliedServerVersion(long successfulVersion, SQLDatabase database) {
    writeLong(successfulVersion, COLUMN_COGS_APPLIED_SERVER_VERSION, database);
  }

  public long selectCogsAppliedServerVersion(SQLDatabase database) {
    return readLong(COLUMN_COGS_APPLIED_SERVER_VERSION, database);
  }

  public void updateSyncIncomplete(boolean incomplete, SQLDatabase database) {
    writeLong(incomplete ? 1 : 0, COLUMN_VERSION_SYNC_INCOMPLETE, database);
  }

  /**
   * Only a stored 1 counts as true; 0, any other value, NULL and a missing row all read as false.
   */
  public boolean selectSyncIncomplete(SQLDatabase database) {
    return readLong(COLUMN_VERSION_SYNC_INCOMPLETE, database) == 1;
  }

  public void updateSyncTimestamp(Date timestamp, SQLDatabase database) {
    writeString(TimeUtils.asIso8601(timestamp), COLUMN_LAST_SYNC_TIMESTAMP, database);
  }

  public Date selectSyncTimestamp(SQLDatabase database) {
    return TimeUtils.tryParseIso8601Date(readString(COLUMN_LAST_SYNC_TIMESTAMP, database));
  }

  public void updateClientStateSeq(long sessionId, SQLDatabase database) {
    writeLong(sessionId, COLUMN_CLIENT_STATE_SEQ, database);
  }

  public long selectClientStateSeq(SQLDatabase database) {
    return readLong(COLUMN_CLIENT_STATE_SEQ, database);
  }

  /**
   * For COLUMN_SESSION_ID the statement becomes UPDATE catalog_metadata SET session_id = ? with
   * value bound to the placeholder.
   */
  private void writeLong(long value, String columnName, SQLDatabase database) {
    String queryTemplate = Query.UPDATE_COLUMN.getQuery();
    String query = String.format(queryTemplate, columnName);

    SQLStatementBuilder.forStatement(database, query).bindLong(value).execute();
  }

  /**
   * A missing row or a NULL column reads as 0, the same as the starting value of seq and
   * cogs_server_version.
   */
  private long readLong(String columnName, SQLDatabase database) {
    Long ret = readJavaLong(columnName, database);
    return ret==null ? 0 : ret;
  }

  /**
   * Reads column 0 of the first row only. The finally block closes the cursor on every path,
   * including both early null returns.
   */
  private java.lang.Long readJavaLong(String columnName, SQLDatabase database) {
    String queryTemplate = Query.SELECT_COLUMN.getQuery();
    String query = String.format(queryTemplate, columnName);

    SQLCursor cursor = database.rawQuery(query, null);

    try {
      if (!cursor.moveToFirst()) {
        return null;
      }

      if (cursor.isNull(0)) {
        return null;
      }

      return new java.lang.Long(cursor.getLong(0));
    } finally {
      cursor.close();
    }
  }

  private void writeString(String value, String columnName, SQLDatabase database) {
    String queryTemplate = Query.UPDATE_COLUMN.getQuery();
    String query = String.format(queryTemplate, columnName);

    SQLStatementBuilder.forStatement(database, query).bindString(value).execute();
  }

  private String readString(String columnName, SQLDatabase database) {
    String queryTemplate = Query.SELECT_COLUMN.getQuery();
    String query = String.format(queryTemplate, columnName);

    SQLCursor cursor = database.rawQuery(query, null);

    try {
      if (!cursor.moveToFirst()) {
        return null;
      }

      if (cursor.isNull(0)) {
        return null;
      }

      return cursor.getString(0);
    } finally {
      cursor.close();
    }
  }

  /**
   * Each query string is built once when the enum loads. The {…} names are filled from the put
   * calls, while %s stays in UPDATE_COLUMN and SELECT_COLUMN for the column name.
   */
  public enum Query implements HasQuery {
    CREATE(PhraseLite.from("CREATE TABLE {table} ("
        + "{session_id} INTEGER, {seq} INTEGER, {cogs_server_version} INTEGER, "
        + "{timestamp} STRING, {sync_incomplete} INTEGER)") //
        .put("table", NAME) //
        .put("session_id", COLUMN_SESSION_ID) //
        .put("seq", COLUMN_CLIENT_STATE_SEQ) //
        .put("cogs_server_version", COLUMN_COGS_APPLIED_SERVER_VERSION) //
        .put("timestamp", COLUMN_LAST_SYNC_TIMESTAMP) //
        .put("sync_incomplete", COLUMN_VERSION_SYNC_INCOMPLETE) //
        .format()
        .toString()),

    /**
     * Starts with no session id or timestamp, zero sequence and version, and the incomplete flag
     * cleared.
     */
    INSERT_INITIAL_ROW(PhraseLite.from("INSERT INTO {table} "
        + "({session_id}, {seq}, {cogs_server_version}, {timestamp}, {sync_incomplete}) "
        + "VALUES (null, 0, 0, null, 0)") //
        .put("table", NAME) //
        .put("session_id", COLUMN_SESSION_ID) //
        .put("seq", COLUMN_CLIENT_STATE_SEQ) //
        .put("cogs_server_version", COLUMN_COGS_APPLIED_SERVER_VERSION) //
        .put("timestamp", COLUMN_LAST_SYNC_TIMESTAMP) //
        .put("sync_incomplete", COLUMN_VERSION_SYNC_INCOMPLETE) //
        .format()
        .toString()),

    UPDATE_COLUMN(PhraseLite.from("UPDATE {table} SET %s = ?") //
        .put("table", NAME) //
        .format()
        .toString()),

    SELECT_COLUMN(PhraseLite.from("SELECT %s FROM {table}") //
        .put("table", NAME) //
        .format()
        .toString());

    private final String query;

    Query(String query) {
      this.query = query;
    }

    @Override public String getQuery() {
      return query;
    }
  }
}
