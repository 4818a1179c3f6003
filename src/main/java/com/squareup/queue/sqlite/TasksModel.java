/*
 * Declares the tasks table's columns, schema and SQL in SQLDelight's generated style. Factory
 * builds parameterless and bound queries plus row mappers. Mapper reads the columns by position in
 * table order, and Creator lets the caller choose the concrete row type. InsertEntry,
 * DeleteFirstEntry and DeleteAllEntries are compiled against a given database. The queue's head is
 * the row with the smallest _id, while the listings sort by timestamp, newest first.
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

/** An entry in the SQLite table backing the tasks queue. */
public interface TasksModel {
  /** The table name. */
  @Deprecated String TABLE_NAME = "tasks";

  /** Alias for ROWID. */
  @Deprecated String _ID = "_id";

  /** Identifier associated with the task represented by this entry. */
  @Deprecated String ENTRY_ID = "entry_id";

  /** Timestamp of the task, in milliseconds since epoch. */
  @Deprecated String TIMESTAMP_MS = "timestamp_ms";

  /** True if the task represents a local payment. */
  @Deprecated String IS_LOCAL_PAYMENT = "is_local_payment";

  /** Binary representation of the task. */
  @Deprecated String DATA = "data";

  /**
   * Nullable because Mapper checks column 0 for NULL before reading it. In the table it is INTEGER
   * PRIMARY KEY, an alias for the rowid.
   */
  @Nullable Long _id();

  @NonNull String entry_id();

  long timestamp_ms();

  /**
   * A long rather than a boolean. The table's CHECK limits it to 0 or 1.
   */
  long is_local_payment();

  @NonNull byte[] data();

  final class Mapper<T extends TasksModel> implements RowMapper<T> {
    private final Factory<T> tasksModelFactory;

    public Mapper(@NonNull Factory<T> tasksModelFactory) {
      this.tasksModelFactory = tasksModelFactory;
    }

    /**
     * Positions 0 to 4 follow the column order of CREATE_TABLE, so this mapper fits only SELECT *
     * rows from tasks. A query returning columns in another order would be mapped into the wrong
     * fields.
     */
    @Override public T map(@NonNull Cursor cursor) {
      return tasksModelFactory.creator.create(
          cursor.isNull(0) ? null : cursor.getLong(0),
          cursor.getString(1),
          cursor.getLong(2),
          cursor.getLong(3),
          cursor.getBlob(4)
      );
    }
  }

  interface Creator<T extends TasksModel> {
    T create(@Nullable Long _id, @NonNull String entry_id, long timestamp_ms,
        long is_local_payment, @NonNull byte[] data);
  }

  /**
   * Holds the Creator that every Mapper it builds uses to make rows.
   */
  final class Factory<T extends TasksModel> {
    public final Creator<T> creator;

    public Factory(@NonNull Creator<T> creator) {
      this.creator = creator;
    }

    /**
     * The TableSet names the table each query reads, for SQLDelight's change tracking.
     */
    @NonNull public SqlDelightQuery count() {
      return new SqlDelightQuery("SELECT COUNT(*)\n"
          + "FROM tasks", new TableSet("tasks"));
    }

    @NonNull public SqlDelightQuery localPaymentsCount() {
      return new SqlDelightQuery("SELECT COUNT(*)\n"
          + "FROM tasks\n"
          + "WHERE is_local_payment = 1", new TableSet("tasks"));
    }

    @NonNull
    public SqlDelightQuery ripenedLocalPaymentsCount(long timestamp_ms) {
      // Returns a query object that binds timestamp_ms as its only parameter when executed.
      return new RipenedLocalPaymentsCountQuery(timestamp_ms);
    }

    /**
     * All three count mappers are identical: each reads column 0 of the single row that COUNT(*)
     * returns.
     */
    public RowMapper<Long> countMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    public RowMapper<Long> localPaymentsCountMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    public RowMapper<Long> ripenedLocalPaymentsCountMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    /**
     * Picks the same row that DeleteFirstEntry removes, so reading the head and removing it
     * address one row.
     */
    @NonNull public SqlDelightQuery firstEntry() {
      return new SqlDelightQuery("SELECT *\n"
          + "FROM tasks\n"
          + "WHERE _id = ( SELECT MIN(_id) FROM tasks )", new TableSet("tasks"));
    }

    @NonNull public SqlDelightQuery getEntry(@NonNull String entry_id) {
      return new GetEntryQuery(entry_id);
    }

    /**
     * Sorted newest first by timestamp_ms. Rows that share a timestamp have no defined relative
     * order.
     */
    @NonNull public SqlDelightQuery allLocalPaymentEntries() {
      return new SqlDelightQuery("SELECT *\n"
          + "FROM tasks\n"
          + "WHERE is_local_payment = 1\n"
          + "ORDER BY timestamp_ms DESC", new TableSet("tasks"));
    }

    @NonNull public SqlDelightQuery allEntries() {
      return new SqlDelightQuery("SELECT *\n"
          + "FROM tasks\n"
          + "ORDER BY timestamp_ms DESC", new TableSet("tasks"));
    }

    /**
     * All four entry mappers return a fresh Mapper over this factory, since every entry query
     * selects all columns.
     */
    @NonNull public Mapper<T> firstEntryMapper() {
      return new Mapper<>(this);
    }

    @NonNull public Mapper<T> getEntryMapper() {
      return new Mapper<>(this);
    }

    @NonNull public Mapper<T> allLocalPaymentEntriesMapper() {
      return new Mapper<>(this);
    }

    @NonNull public Mapper<T> allEntriesMapper() {
      return new Mapper<>(this);
    }

    private final class GetEntryQuery extends SqlDelightQuery {
      @NonNull
      private final String entry_id;

      GetEntryQuery(@NonNull String entry_id) {
        // entry_id has no UNIQUE constraint, and non-local tasks all store "none". ORDER BY with
        // LIMIT 1 therefore returns only the match with the latest timestamp.
        super("SELECT *\n"
            + "FROM tasks\n"
            + "WHERE entry_id = ?1\n"
            + "ORDER BY timestamp_ms DESC\n"
            + "LIMIT 1", new TableSet("tasks"));
        this.entry_id = entry_id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram program) {
        // Index 1 matches the ?1 placeholder in the SQL above.
        program.bindString(1, entry_id);
      }
    }

    private final class RipenedLocalPaymentsCountQuery extends SqlDelightQuery {
      private final long timestamp_ms;

      RipenedLocalPaymentsCountQuery(long timestamp_ms) {
        // The comparison is inclusive. For example, with a cutoff of 1000, local payments stamped
        // 999 and 1000 are counted but one stamped 1001 is not.
        super("SELECT COUNT(*)\n"
            + "FROM tasks\n"
            + "WHERE timestamp_ms <= ?1\n"
            + "  AND is_local_payment = 1", new TableSet("tasks"));
        this.timestamp_ms = timestamp_ms;
      }

      @Override
      public void bindTo(SupportSQLiteProgram program) {
        program.bindLong(1, timestamp_ms);
      }
    }
  }

  /**
   * The CHECK constraints make SQLite reject a negative timestamp or a flag other than 0 or 1 on
   * insert.
   */
  String CREATE_TABLE =
    "CREATE TABLE tasks (\n"
        + "  -- Alias for ROWID.\n"
        + "  _id INTEGER PRIMARY KEY,\n"
        + "\n"
        + "  /*\n"
        + "   * Identifier associated with the task represented by this entry (currently for logging purposes\n"
        + "   * only).\n"
        + "   */\n"
        + "  entry_id TEXT NOT NULL,\n"
        + "\n"
        + "  -- Timestamp of the task, in milliseconds since epoch.\n"
        + "  timestamp_ms INTEGER NOT NULL CHECK (timestamp_ms >= 0),\n"
        + "\n"
        + "  -- True (i.e., 1) if the task represents a local payment.\n"
        + "  is_local_payment INTEGER NOT NULL CHECK (is_local_payment IN (0, 1)),\n"
        + "\n"
        + "  -- Binary representation of the task.\n"
        + "  data BLOB NOT NULL\n"
        + ")";

  /**
   * _id is left out of the column list so SQLite assigns the rowid itself.
   */
  final class InsertEntry extends SqlDelightStatement {
    public InsertEntry(@NonNull SupportSQLiteDatabase database) {
      super("tasks", database.compileStatement("INSERT INTO tasks (entry_id, timestamp_ms, "
          + "is_local_payment, data)\n"
          + "VALUES (?, ?, ?, ?)"));
    }

    public void bind(@NonNull String entry_id, long timestamp_ms, long is_local_payment,
        @NonNull byte[] data) {
      // Bind indices 1 to 4 follow the column list in the INSERT.
      bindString(1, entry_id);
      bindLong(2, timestamp_ms);
      bindLong(3, is_local_payment);
      bindBlob(4, data);
    }
  }

  final class DeleteFirstEntry extends SqlDelightStatement {
    public DeleteFirstEntry(@NonNull SupportSQLiteDatabase database) {
      // On an empty table, MIN(_id) is NULL, the WHERE clause matches no row, and the statement
      // deletes nothing.
      super("tasks", database.compileStatement("DELETE FROM tasks\n"
          + "WHERE _id = ( SELECT MIN(_id) FROM tasks )"));
    }
  }

  final class DeleteAllEntries extends SqlDelightStatement {
    public DeleteAllEntries(@NonNull SupportSQLiteDatabase database) {
      // WHERE 1 is always true, so every row is removed.
      super("tasks", database.compileStatement("DELETE FROM tasks\n"
          + "WHERE 1"));
    }
  }
}
