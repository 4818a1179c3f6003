/*
 * Declares the local payments table and the SQL that reads and writes it, in sqldelight's
 * prerelease style. It provides column-name constants, a CREATE TABLE string, and compiled insert
 * and delete statements. A Factory supplies queries paired with RowMappers that turn cursors into
 * counts or, through a Creator, into model instances. The "first" entry is always the row with the
 * smallest _id, the rowid alias, so first-entry reads and deletes act on the queue head.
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

public interface LocalPaymentModel {
  @Deprecated
  public static final String TABLE_NAME = "local_payments_tasks";

  @Deprecated
  public static final String ENTRY_ID = "entry_id";
  @Deprecated
  public static final String TIMESTAMP_MS = "timestamp_ms";
  @Deprecated
  public static final String DATA = "data";
  @Deprecated
  public static final String _ID = "_id";

  /**
   * Every column but _id is NOT NULL and timestamps must be 0 or greater; an insert that breaks
   * these is rejected by sqlite.
   */
  public static final String CREATE_TABLE = ""
      + "CREATE TABLE " + TABLE_NAME + " (\n"
      + "  -- Alias for ROWID.\n"
      + "  " + _ID + " INTEGER PRIMARY KEY,\n"
      + "\n"
      + "  /*\n"
      + "   * Identifier associated with the " + TABLE_NAME + " represented by this entry (currently for logging purposes\n"
      + "   * only).\n"
      + "   */\n"
      + "  " + ENTRY_ID + " TEXT NOT NULL,\n"
      + "\n"
      + "  -- Timestamp of the " + TABLE_NAME + ", in milliseconds since epoch.\n"
      + "  " + TIMESTAMP_MS + " INTEGER NOT NULL CHECK ("  + TIMESTAMP_MS + " >= 0),\n"
      + "\n"
      + "  -- Binary representation of the " + TABLE_NAME + ".\n"
      + "  " + DATA + " BLOB NOT NULL\n"
      + ")";

  public static final class DeleteAllEntries extends SqlDelightStatement {
    public DeleteAllEntries(@NonNull SupportSQLiteDatabase database) {
      // WHERE 1 is always true, so every row is deleted.
      super(TABLE_NAME, database.compileStatement(""
          + "DELETE FROM " + TABLE_NAME + "\n"
          + "WHERE 1"));
    }
  }

  public static final class DeleteFirstEntry extends SqlDelightStatement {
    public DeleteFirstEntry(@NonNull SupportSQLiteDatabase database) {
      // Deletes only the row with the lowest _id; on an empty table the subquery yields NULL, the
      // comparison is never true, and nothing is deleted.
      super(TABLE_NAME, database.compileStatement(""
          + "DELETE FROM " + TABLE_NAME + "\n"
          + "WHERE " + _ID + " = ( SELECT MIN(" + _ID + ") FROM " + TABLE_NAME + " )"));
    }
  }

  public static final class InsertEntry extends SqlDelightStatement {
    public InsertEntry(@NonNull SupportSQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(""
          + "INSERT INTO " + TABLE_NAME + " (" + ENTRY_ID + ", " + TIMESTAMP_MS + ", " + DATA + ")\n"
          + "VALUES (?, ?, ?)"));
    }

    /**
     * Placeholders are 1-based and follow the INSERT column order: entry_id, timestamp_ms, data.
     */
    public void bind(@NonNull String entry_id, long timestamp_ms, @NonNull byte[] data) {
      bindString(1, entry_id);
      bindLong(2, timestamp_ms);
      bindBlob(3, data);
    }
  }

  public static final class Factory<T extends LocalPaymentModel> {
    public final Creator<T> creator;

    public Factory(@NonNull Creator<T> creator) {
      this.creator = creator;
    }

    @NonNull
    public SqlDelightQuery count() {
      return new SqlDelightQuery(""
          + "SELECT COUNT(*)\n"
          + "FROM " + TABLE_NAME, new TableSet(TABLE_NAME));
    }

    /**
     * COUNT(*) returns one row with one column, so column 0 holds the count.
     */
    public RowMapper<Long> countMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    @NonNull
    public SqlDelightQuery ripenedCount(long timestamp_ms) {
      return new RipenedCountQuery(timestamp_ms);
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
    public SqlDelightQuery firstEntry() {
      // Uses the same MIN(_id) rule as DeleteFirstEntry, so it reads exactly the row that
      // statement would delete; an empty table returns no row.
      return new SqlDelightQuery(""
          + "SELECT *\n"
          + "FROM " + TABLE_NAME + "\n"
          + "WHERE " + _ID + " = ( SELECT MIN(" + _ID + ") FROM " + TABLE_NAME + " )", new TableSet(TABLE_NAME));
    }

    /**
     * The full-row mappers are interchangeable, since each reads columns by position.
     */
    @NonNull
    public Mapper<T> firstEntryMapper() {
      return new Mapper<T>(this);
    }

    @NonNull
    public SqlDelightQuery getEntry(@NonNull String entry_id) {
      return new GetEntryQuery(entry_id);
    }

    @NonNull
    public Mapper<T> getEntryMapper() {
      return new Mapper<T>(this);
    }

    @NonNull
    public SqlDelightQuery allEntries() {
      // Orders newest first by timestamp, not by the _id order used for the head; rows with equal
      // timestamps have no guaranteed order.
      return new SqlDelightQuery(""
          + "SELECT *\n"
          + "FROM " + TABLE_NAME + "\n"
          + "ORDER BY " + TIMESTAMP_MS + " DESC", new TableSet(TABLE_NAME));
    }

    @NonNull
    public Mapper<T> allEntriesMapper() {
      return new Mapper<T>(this);
    }

    private final class GetEntryQuery extends SqlDelightQuery {
      @NonNull
      private final String entry_id;

      GetEntryQuery(@NonNull String entry_id) {
        // When several rows share an entry id, only the one with the latest timestamp is returned.
        super(""
                + "SELECT *\n"
                + "FROM " + TABLE_NAME + "\n"
                + "WHERE " + ENTRY_ID + " = ?1\n"
                + "ORDER BY " + TIMESTAMP_MS + " DESC\n"
                + "LIMIT 1", new TableSet(TABLE_NAME));
        this.entry_id = entry_id;
      }

      /**
       * Binds ?1, the only placeholder, to the stored entry id when the query runs.
       */
      @Override public void bindTo(SupportSQLiteProgram program) {
        program.bindString(1, entry_id);
      }
    }

    private final class RipenedCountQuery extends SqlDelightQuery {
      private final long timestamp_ms;

      RipenedCountQuery(long timestamp_ms) {
        super(""
                + "SELECT COUNT(*)\n"
                + "FROM " + TABLE_NAME + "\n"
                + "WHERE " + TIMESTAMP_MS + " <= ?1", new TableSet(TABLE_NAME));
        this.timestamp_ms = timestamp_ms;
      }

      /**
       * Binds ?1 to the cutoff time given to ripenedCount.
       */
      @Override public void bindTo(SupportSQLiteProgram program) {
        program.bindLong(1, timestamp_ms);
      }
    }
  }

  public static final class Mapper<T extends LocalPaymentModel> implements RowMapper<T> {
    private final Factory<T> localPaymentModelFactory;

    public Mapper(@NonNull Factory<T> localPaymentModelFactory) {
      this.localPaymentModelFactory = localPaymentModelFactory;
    }

    @Override
    @NonNull
    public T map(@NonNull Cursor cursor) {
      // Columns are read by index in CREATE TABLE order (_id, entry_id, timestamp_ms, data), so
      // any SELECT fed to this mapper must keep that order. A NULL _id becomes null rather than 0.
      return localPaymentModelFactory.creator.create(!cursor.isNull(0) ? cursor.getLong(0) : null, cursor.getString(1), cursor.getLong(2), cursor.getBlob(3));
    }
  }

  public interface Creator<T extends LocalPaymentModel> {
    T create(@Nullable Long _id, @NonNull String entry_id, long timestamp_ms,
        @NonNull byte[] data);
  }

  @Nullable
  public abstract Long _id();

  @NonNull
  public abstract String entry_id();

  public abstract long timestamp_ms();

  @NonNull
  public abstract byte[] data();
}
