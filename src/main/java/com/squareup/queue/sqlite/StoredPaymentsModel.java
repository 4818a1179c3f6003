/*
 * Describes the stored_payments table with column constants, a CREATE TABLE string, row accessors,
 * paired query and mapper methods on Factory, and compiled insert and delete statements. Here
 * entry_id may repeat, so Factory adds a distinct count, a distinct id list and
 * allDistinctEntries, which collapses each entry_id to its newest row. Rows from that grouped
 * query are a separate AllDistinctEntriesModel type, built by a creator passed to
 * allDistinctEntriesMapper rather than by the Factory's Creator. Each row mapper reads columns by
 * position in the order _id, entry_id, timestamp_ms, data.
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
 * Defines the table schema of the stored payments queue sqlite table along with queries and
 * convenience methods.
 */
@SuppressWarnings("DeprecatedIsStillUsed")
public interface StoredPaymentsModel {

  /**
   * CREATE_TABLE uses these constants, while the query strings below spell the same names
   * literally, so a rename must touch both.
   */
  @Deprecated
  String TABLE_NAME = "stored_payments";

  /** Alias for ROWID. */
  @Deprecated
  String _ID = "_id";

  /**
   * Identifier associated with the stored payment represented by this entry. Possibly
   * non-unique.
   */
  @Deprecated
  String ENTRY_ID = "entry_id";

  /** Timestamp of the stored payment, in milliseconds since epoch. */
  @Deprecated
  String TIMESTAMP_MS = "timestamp_ms";

  /** Binary representation of the stored payment. */
  @Deprecated
  String DATA = "data";

  @SuppressWarnings("ConstantConditions") //
  /** Creates a stored_payments table. */
  String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n"
      + "  -- Alias for ROWID.\n"
      + "  " + _ID + " INTEGER PRIMARY KEY,\n\n"
      + "  -- Identifier associated with the stored payment represented by this entry. "
      + "Possibly non-unique.\n"
      + "  " + ENTRY_ID + " TEXT NOT NULL,\n\n"
      + "  -- Timestamp of the stored payment, in milliseconds since epoch.\n"
      + "  " + TIMESTAMP_MS + " INTEGER NOT NULL CHECK (" + TIMESTAMP_MS + " >= 0),\n\n"
      + "  -- Binary representation of the stored payment.\n"
      + "  " + DATA + " BLOB NOT NULL\n"
      + ")";

  // Different flavors of models, each with their own creator
  interface Creator<T extends StoredPaymentsModel> {
    /**
     * Builds full table-row models for Mapper, in column order.
     */
    T create(@Nullable Long _id, @NonNull String entry_id, long timestamp_ms, @NonNull byte[] data);
  }

  /**
   * Has the same four accessors as the table model but is not a subtype of it, so grouped rows
   * cannot be passed where a StoredPaymentsModel is expected.
   */
  interface AllDistinctEntriesModel {
    @Nullable Long _id();

    @NonNull String entry_id();

    long timestamp_ms();

    @NonNull byte[] data();
  }

  interface AllDistinctEntriesCreator<T extends AllDistinctEntriesModel> {
    T create(@Nullable Long _id, @NonNull String entry_id, long timestamp_ms, @NonNull byte[] data);
  }

  /**
   * Nullable to match the mappers, which pass null when column 0 is NULL.
   */
  @Nullable Long _id();

  @NonNull String entry_id();

  long timestamp_ms();

  @NonNull byte[] data();

  //region Mappers and queries
  final class Mapper<T extends StoredPaymentsModel>
      implements RowMapper<T> {
    private final Factory<T> storedPaymentsModelFactory;
    public Mapper(@NonNull Factory<T> storedPaymentsModelFactory) {
      this.storedPaymentsModelFactory = storedPaymentsModelFactory;
    }

    @Override
    public T map(@NonNull Cursor cursor) {
      // isNull is checked first because getLong's result on a NULL column is
      // implementation-defined.
      return storedPaymentsModelFactory.creator.create(
          cursor.isNull(0) ? null : cursor.getLong(0),
          cursor.getString(1),
          cursor.getLong(2),
          cursor.getBlob(3));
    }
  }

  /**
   * Takes a creator directly instead of a Factory; it relies on allDistinctEntries aliasing
   * MAX(timestamp_ms) as timestamp_ms so that column 2 keeps its place.
   */
  final class AllDistinctEntriesMapper<T extends AllDistinctEntriesModel> implements RowMapper<T> {
    private final AllDistinctEntriesCreator<T> allDistinctEntriesFactory;
    public AllDistinctEntriesMapper(AllDistinctEntriesCreator<T> allDistinctEntriesFactory) {
      this.allDistinctEntriesFactory = allDistinctEntriesFactory;
    }

    @Override
    @NonNull
    public T map(@NonNull Cursor cursor) {
      return allDistinctEntriesFactory.create(
          cursor.isNull(0) ? null : cursor.getLong(0),
          cursor.getString(1),
          cursor.getLong(2),
          cursor.getBlob(3));
    }
  }

  /**
   * Holds the Creator for every Mapper it returns; the caller runs each query with the mapper of
   * the same name.
   */
  final class Factory<T extends StoredPaymentsModel> {
    public final Creator<T> creator;

    public Factory(@NonNull Creator<T> creator) {
      this.creator = creator;
    }

    //region Queries
    public RowMapper<Long> countMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    @NonNull
    public SqlDelightQuery count() {
      return new SqlDelightQuery(
          "SELECT COUNT(*)\n"
              + "FROM stored_payments",
          new TableSet("stored_payments")
      );
    }

    public RowMapper<Long> distinctCountMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    @NonNull
    public SqlDelightQuery distinctCount() {
      // Counts each entry_id once; rows with ids a, a, b give 2 here but 3 from count().
      return new SqlDelightQuery(
          "SELECT COUNT(DISTINCT entry_id)\n"
              + "FROM stored_payments",
          new TableSet("stored_payments")
      );
    }

    @NonNull
    public Mapper<T> firstEntryMapper() {
      return new Mapper<>(this);
    }

    @NonNull
    public SqlDelightQuery firstEntry() {
      // Returns the earliest inserted row still present, or no row when the table is empty.
      return new SqlDelightQuery(
          "SELECT *\n"
              + "FROM stored_payments\n"
              + "WHERE _id = ( SELECT MIN(_id) FROM stored_payments )",
          new TableSet("stored_payments")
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
     * Because entry_id may repeat, the newest match by timestamp_ms is kept; rows for "a" at 100
     * and 300 return the 300 row.
     */
    private final class GetEntryQuery extends SqlDelightQuery {
      @NonNull
      private final String entry_id;

      GetEntryQuery(@NonNull String entry_id) {
        super(
            "SELECT *\n"
                + "FROM stored_payments\n"
                + "WHERE entry_id = ?1\n"
                + "ORDER BY timestamp_ms DESC\n"
                + "LIMIT 1",
            new TableSet("stored_payments")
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
      // Orders by timestamp, not insertion, and with no LIMIT it returns every row that ties for
      // the minimum.
      return new SqlDelightQuery(
          "SELECT *\n"
              + "FROM stored_payments\n"
              + "WHERE timestamp_ms = ( SELECT MIN(timestamp_ms) FROM stored_payments )",
          new TableSet("stored_payments")
      );
    }

    @NonNull
    public <R extends AllDistinctEntriesModel> AllDistinctEntriesMapper<R> allDistinctEntriesMapper(
        AllDistinctEntriesCreator<R> creator
    ) {
      // A new mapper is built around the supplied creator on each call.
      return new AllDistinctEntriesMapper<>(creator);
    }

    @NonNull
    public SqlDelightQuery allDistinctEntries() {
      // GROUP BY gives one row per entry_id. With a bare MAX aggregate, SQLite takes _id and data
      // from the row holding that maximum, so ids "a" at 100 and 300 yield the 300 row with its
      // data. If two rows tie on the maximum, SQLite picks one of them. Rows come out newest
      // first.
      return new SqlDelightQuery(
          "SELECT _id, entry_id, MAX(timestamp_ms) AS timestamp_ms, data\n"
              + "FROM stored_payments\n"
              + "GROUP BY entry_id\n"
              + "ORDER BY timestamp_ms DESC",
          new TableSet("stored_payments")
      );
    }

    public RowMapper<String> allDistinctEntryIdsMapper() {
      return new RowMapper<String>() {
        @Override
        public String map(Cursor cursor) {
          return cursor.getString(0);
        }
      };
    }

    @NonNull
    public SqlDelightQuery allDistinctEntryIds() {
      // Each id appears once, in no guaranteed order because there is no ORDER BY.
      return new SqlDelightQuery(
          "SELECT DISTINCT(entry_id)\n"
              + "FROM stored_payments",
          new TableSet("stored_payments")
      );
    }
    //endregion
  }
  //endregion

  //region Writers
  final class InsertEntry extends SqlDelightStatement {
    public InsertEntry(@NonNull SupportSQLiteDatabase database) {
      // _id is omitted so SQLite assigns it.
      super("stored_payments", database.compileStatement(""
          + "INSERT INTO stored_payments (entry_id, timestamp_ms, data)\n"
          + "VALUES (?, ?, ?)"));
    }

    /**
     * Indexes are 1-based in VALUES order; bind before each execution.
     */
    public void bind(@NonNull String entry_id, long timestamp_ms, @NonNull byte[] data) {
      bindString(1, entry_id);
      bindLong(2, timestamp_ms);
      bindBlob(3, data);
    }
  }

  final class DeleteFirstEntry extends SqlDelightStatement {
    public DeleteFirstEntry(@NonNull SupportSQLiteDatabase database) {
      // Deletes the same row that firstEntry reads, the smallest _id still present.
      super("stored_payments", database.compileStatement(""
          + "DELETE FROM stored_payments\n"
          + "WHERE _id = ( SELECT MIN(_id) FROM stored_payments )"));
    }
  }

  final class DeleteAllEntries extends SqlDelightStatement {
    public DeleteAllEntries(@NonNull SupportSQLiteDatabase database) {
      // WHERE 1 matches every row, so the table is emptied.
      super("stored_payments", database.compileStatement(""
          + "DELETE FROM stored_payments\n"
          + "WHERE 1"));
    }
  }
  //endregion
}
