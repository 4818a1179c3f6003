/*
 * Describes the pending_captures SQLite table with column-name constants, a CREATE TABLE string
 * and the accessors each row model implements. Reads go through Factory: each query method returns
 * a SqlDelightQuery tagged with the pending_captures table, and a paired mapper turns each cursor
 * row into a model through the Factory's Creator. Mappers read columns by position in the order
 * _id, entry_id, timestamp_ms, data, which SELECT * on this table yields. Writes are statements
 * compiled against a given database; InsertEntry needs bind() before it runs, while the two
 * deletes take no parameters.
 */
package com.squareup.queue.sqlite;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteProgram;

import shadow.com.squareup.sqldelight.prerelease.RowMapper;
import shadow.com.squareup.sqldelight.prerelease.SqlDelightQuery;
import shadow.com.squareup.sqldelight.prerelease.SqlDelightStatement;
import shadow.com.squareup.sqldelight.prerelease.internal.TableSet;

/**
 * Defines the table schema of the pending captures queue sqlite table along with queries and
 * convenience methods.
 */
@SuppressWarnings("DeprecatedIsStillUsed")
public interface PendingCapturesModel {

  /**
   * CREATE_TABLE is built from these constants, but the query and statement strings below spell
   * the same names literally, so renaming a column means editing both places.
   */
  @Deprecated
  String TABLE_NAME = "pending_captures";

  /**
   * Alias for ROWID.
   */
  @Deprecated
  String _ID = "_id";

  /**
   * Identifier associated with the pending capture represented by this entry (currently for
   * logging purposes only).
   */
  @Deprecated
  String ENTRY_ID = "entry_id";

  /**
   * Timestamp of the pending capture, in milliseconds since epoch.
   */
  @Deprecated
  String TIMESTAMP_MS = "timestamp_ms";

  /**
   * Binary representation of the pending capture.
   */
  @Deprecated
  String DATA = "data";

  @SuppressWarnings("ConstantConditions")
  /**
   * Creates a pending_captures table.
   */
  String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n"
      + "  -- Alias for ROWID.\n"
      + "  " + _ID + " INTEGER PRIMARY KEY,\n\n"
      + "  /*\n"
      + "   * Identifier associated with the pending capture represented by this entry (currently for\n"
      + "   * logging purposes only).\n"
      + "   */\n"
      + "  " + ENTRY_ID + " TEXT NOT NULL,\n\n"
      + "  -- Timestamp of the pending capture, in milliseconds since epoch.\n"
      + "  " + TIMESTAMP_MS + " INTEGER NOT NULL CHECK (" + TIMESTAMP_MS + " >= 0),\n\n"
      + "  -- Binary representation of the pending capture.\n"
      + "  " + DATA + " BLOB NOT NULL\n"
      + ")";

  /**
   * Nullable to match Mapper, which passes null when column 0 is NULL.
   */
  @Nullable Long _id();

  @NonNull String entry_id();

  long timestamp_ms();

  @NonNull byte[] data();

  //region Mappers and queries
  /** Creates model entry instances. */
  interface Creator<T extends PendingCapturesModel> {
    /**
     * Receives the column values in table order, exactly as Mapper reads them from the cursor.
     */
    T create(@Nullable Long _id, @NonNull String entry_id, long timestamp_ms, @NonNull byte[] data);
  }

  /**
   * Builds one model per cursor row by column position, so it only works with a query whose first
   * four columns are _id, entry_id, timestamp_ms and data.
   */
  final class Mapper<T extends PendingCapturesModel> implements RowMapper<T> {
    private final Factory<T> pendingCapturesModelFactory;

    public Mapper(@NonNull Factory<T> pendingCapturesModelFactory) {
      this.pendingCapturesModelFactory = pendingCapturesModelFactory;
    }

    @Override
    public T map(@NonNull Cursor cursor) {
      // isNull is checked first because getLong's result on a NULL column is
      // implementation-defined, and a missing _id must stay distinct from an id of 0.
      return pendingCapturesModelFactory.creator.create(
          cursor.isNull(0) ? null : cursor.getLong(0),
          cursor.getString(1),
          cursor.getLong(2),
          cursor.getBlob(3)
      );
    }
  }

  /**
   * Holds the Creator shared by every Mapper it hands out; the caller runs a query and applies the
   * mapper of the same name.
   */
  final class Factory<T extends PendingCapturesModel> {
    public final Creator<T> creator;

    public Factory(@NonNull Creator<T> creator) {
      this.creator = creator;
    }

    //region Queries
    public RowMapper<Long> countMapper() {
      // Reads the single COUNT(*) column; an empty table still yields one row holding 0.
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    @NonNull
    public SqlDelightQuery count() {
      return new SqlDelightQuery( //
          "SELECT COUNT(*)\n" //
              + "FROM pending_captures", //
          new TableSet("pending_captures")
      );
    }

    public RowMapper<Long> ripenedCountMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    @NonNull
    public SqlDelightQuery ripenedCount(final long timestamp_ms) {
      // Counts entries stamped at or before the cutoff; with rows at 100, 200 and 300 and a cutoff
      // of 200, the result is 2.
      return new RipenedCountQuery(timestamp_ms);
    }

    /**
     * Keeps the cutoff so that bindTo can supply it to ?1 each time the query runs.
     */
    private final class RipenedCountQuery extends SqlDelightQuery {
      private final long timestamp_ms;

      RipenedCountQuery(long timestamp_ms) {
        super( //
            "SELECT COUNT(*)\n" //
                + "FROM pending_captures\n" //
                + "WHERE timestamp_ms <= ?1", //
            new TableSet("pending_captures")
        );
        this.timestamp_ms = timestamp_ms;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        statement.bindLong(1, timestamp_ms);
      }
    }

    @NonNull
    public Mapper<T> firstEntryMapper() {
      return new Mapper<>(this);
    }

    @NonNull
    public SqlDelightQuery firstEntry() {
      // Returns the row with the smallest _id, the earliest inserted row still present; on an
      // empty table MIN gives NULL, nothing matches, and the result is empty.
      return new SqlDelightQuery( //
          "SELECT *\n" //
              + "FROM pending_captures\n" //
              + "WHERE _id = ( SELECT MIN(_id) FROM pending_captures )", //
          new TableSet("pending_captures")
      );
    }

    @NonNull
    public Mapper<T> getEntryMapper() {
      return new Mapper<>(this);
    }

    @NonNull
    public SqlDelightQuery getEntry(@NonNull final String entry_id) {
      return new GetEntryQuery(entry_id);
    }

    /**
     * entry_id may match several rows, so the newest by timestamp_ms is kept; rows for the same id
     * at 100 and 300 give the 300 row, and no match gives no row.
     */
    private final class GetEntryQuery extends SqlDelightQuery {
      @NonNull
      private final String entry_id;

      GetEntryQuery(@NonNull String entry_id) {
        super( //
            "SELECT *\n" //
                + "FROM pending_captures\n" //
                + "WHERE entry_id = ?1\n" //
                + "ORDER BY timestamp_ms DESC\n" //
                + "LIMIT 1", //
            new TableSet("pending_captures")
        );
        this.entry_id = entry_id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        statement.bindString(1, entry_id);
      }
    }

    @NonNull
    public Mapper<T> oldestEntryMapper() {
      return new Mapper<>(this);
    }

    @NonNull
    public SqlDelightQuery oldestEntry() {
      // Orders by timestamp rather than insertion, and with no LIMIT it returns every row that
      // ties for the smallest timestamp.
      return new SqlDelightQuery( //
          "SELECT *\n" //
              + "FROM pending_captures\n" //
              + "WHERE timestamp_ms = ( SELECT MIN(timestamp_ms) FROM pending_captures )", //
          new TableSet("pending_captures")
      );
    }

    @NonNull
    public Mapper<T> allEntriesMapper() {
      return new Mapper<>(this);
    }

    @NonNull
    public SqlDelightQuery allEntries() {
      // Returns the newest entries first.
      return new SqlDelightQuery( //
          "SELECT *\n" //
              + "FROM pending_captures\n" //
              + "ORDER BY timestamp_ms DESC", //
          new TableSet("pending_captures")
      );
    }
    //endregion
  }
  //endregion

  //region Writers
  final class InsertEntry extends SqlDelightStatement {
    /**
     * _id is left out of the column list so SQLite assigns it.
     */
    public InsertEntry(@NonNull SupportSQLiteDatabase database) {
      super("pending_captures", database.compileStatement(""
          + "INSERT INTO pending_captures (entry_id, timestamp_ms, data)\n"
          + "VALUES (?, ?, ?)"));
    }

    /**
     * Parameter indexes are 1-based and follow the VALUES order; bind before each execution.
     */
    public void bind(@NonNull String entry_id, long timestamp_ms, @NonNull byte[] data) {
      bindString(1, entry_id);
      bindLong(2, timestamp_ms);
      bindBlob(3, data);
    }
  }

  final class DeleteFirstEntry extends SqlDelightStatement {
    public DeleteFirstEntry(@NonNull SupportSQLiteDatabase database) {
      // Targets the same row that firstEntry reads, provided no row with a smaller _id appears in
      // between.
      super("pending_captures", database.compileStatement(""
          + "DELETE FROM pending_captures\n"
          + "WHERE _id = ( SELECT MIN(_id) FROM pending_captures )"));
    }
  }

  final class DeleteAllEntries extends SqlDelightStatement {
    public DeleteAllEntries(@NonNull SupportSQLiteDatabase database) {
      // WHERE 1 is true for every row, so the table is emptied.
      super("pending_captures", database.compileStatement(""
          + "DELETE FROM pending_captures\n"
          + "WHERE 1"));
    }
  }
  //endregion
}
