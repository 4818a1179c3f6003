/*
 * Keeps a per-user queue of task entries in a SQLite file named tasks.db under the user directory,
 * and exposes counts, the head entry and full listings as reactive streams, with writes as
 * Singles. The init block opens the database through SqlBrite and builds each stream once, so all
 * callers share the same observables. The create factory also subscribes to four of those streams
 * right away. Those subscriptions, plus any the query helpers register, live in disposables until
 * close clears them and then closes the database.
 */
package com.squareup.queue.sqlite

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.annotation.VisibleForTesting
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.thread.LegacyMainScheduler
import com.squareup.user.UserDirectory
import com.squareup.util.Clock
import com.squareup.util.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import shadow.com.squareup.sqlbrite3.BriteDatabase
import shadow.com.squareup.sqlbrite3.SqlBrite

/**
 * Main entry point for storing and retrieving [TasksEntry] instances.
 *
 * Uses SqlDelight and SqlBrite under the hood.
 */
@SingleIn(LoggedInScope::class)
class TasksSqliteStore @VisibleForTesting constructor(
  context: Application,
  clock: Clock,
  @UserDirectory userDir: File,
  sqlBrite: SqlBrite,
  @LegacyMainScheduler private val mainScheduler: Scheduler
) : SqliteQueueStore<TasksEntry> {

  /**
   * Holds the preload subscriptions and those passed to the query helpers; close clears them all
   * at once.
   */
  @VisibleForTesting
  val disposables = CompositeDisposable()
  private val db: BriteDatabase

  private val count: Observable<Int>
  private val localPaymentsCount: Observable<Int>
  private val ripenedLocalPaymentCount: Observable<Int>
  private val firstEntry: Observable<Optional<TasksEntry>>
  private val allLocalPaymentEntries: Observable<TasksEntry>
  private val allEntries: Observable<TasksEntry>

  private val insert: TasksModel.InsertEntry
  private val deleteFirst: TasksModel.DeleteFirstEntry
  private val deleteAll: TasksModel.DeleteAllEntries

  init {
    // The file sits in the per-user directory, so each user directory gets its own database file.
    val databaseFile = File(userDir, "tasks.db")
    // DatabaseCallback builds the schema on first open, and query results are delivered on
    // mainScheduler.
    db = sqlBrite.wrapDatabaseHelper(
        FrameworkSQLiteOpenHelperFactory()
            .create(
                SupportSQLiteOpenHelper.Configuration.builder(context as Context)
                    .name(databaseFile.path)
                    .callback(DatabaseCallback())
                    .build()
            ), mainScheduler
    )

    // The 0 and the message string go to queryResults along with the stream's disposables;
    // distinctUntilChanged drops repeats, so counts 3, 3, 4 reach subscribers as 3, 4.
    count = db.queryResults(
        TasksEntry.FACTORY.count(), 0, mainScheduler, disposables,
        "Unable to fetch count"
    ) {
      run().toCount(TasksEntry.COUNT_MAPPER)
    }
        .distinctUntilChanged()

    localPaymentsCount = db.queryResults(
        TasksEntry.FACTORY.localPaymentsCount(), 0, mainScheduler, disposables,
        "Unable to fetch local payments count"
    ) {
      run().toCount(TasksEntry.LOCAL_PAYMENTS_COUNT_MAPPER)
    }
        .distinctUntilChanged()

    // The clock is read inside the lambda, so the cutoff is recomputed each time the lambda runs
    // rather than fixed at construction; with the clock at 10000 ms the query receives 8000.
    ripenedLocalPaymentCount = count.ripenedCount(mainScheduler, disposables, "Unable to fetch ripened local payments count") {
      val query = TasksEntry.FACTORY.ripenedLocalPaymentsCount(clock.currentTimeMillis - 2000)
      // Passing query.tables lets SqlBrite re-run this query whenever a write touches those
      // tables.
      db.createQuery(
          query.tables,
          query
      ).map {
        it.run()
            .toCount(TasksEntry.RIPENED_LOCAL_PAYMENTS_COUNT_MAPPER)
      }
    }

    // The result type wraps the entry in Optional, so subscribers can get a value even when no
    // entry is returned.
    firstEntry = db.queryOptionalResults(
        TasksEntry.FACTORY.firstEntry(),
        mainScheduler,
        disposables,
        "Unable to fetch first entry"
    ) {
      run()
          .toEntry(TasksEntry.FIRST_ENTRY_MAPPER)
    }

    allLocalPaymentEntries =
      db.allEntriesAsStream(
          TasksEntry.FACTORY.allLocalPaymentEntries(),
          TasksEntry.ALL_LOCAL_PAYMENT_ENTRIES_MAPPER,
          mainScheduler,
          "Unable to fetch all local payment entries"
      )

    allEntries =
      db.allEntriesAsStream(
          TasksEntry.FACTORY.allEntries(),
          TasksEntry.ALL_ENTRIES_MAPPER,
          mainScheduler,
          "Unable to fetch all task entries"
      )

    // The three compiled statements are built once against the writable database and reused by
    // every insert and delete.
    insert = TasksModel.InsertEntry(db.writableDatabase)
    deleteFirst = TasksModel.DeleteFirstEntry(db.writableDatabase)
    deleteAll = TasksModel.DeleteAllEntries(db.writableDatabase)
  }

  override fun count(): Observable<Int> {
    return count
  }

  fun localPaymentsCount(): Observable<Int> {
    return localPaymentsCount
  }

  fun ripenedLocalPaymentsCount(): Observable<Int> {
    return ripenedLocalPaymentCount
  }

  override fun firstEntry(): Observable<Optional<TasksEntry>> {
    return firstEntry
  }

  override fun fetchEntry(entryId: String): Single<Optional<TasksEntry>> {
    return db.fetchOptionalResult(
        TasksEntry.FACTORY.getEntry(entryId),
        mainScheduler,
        "Unable to fetch entry with entryId: $entryId"
    ) {
      run()
          .toEntry(TasksEntry.GET_ENTRY_MAPPER)
    }
  }

  fun allLocalPaymentEntriesAsStream(): Observable<TasksEntry> {
    return allLocalPaymentEntries
  }

  override fun allEntries(): Observable<List<TasksEntry>> {
    // Builds the list from the shared count stream and the allEntries stream.
    return count.allEntriesAsList(allEntries)
  }

  /**
   * fromCallable defers binding and executing until subscription, and keeps them together on
   * mainScheduler, because the one shared insert statement is rebound on every call.
   */
  override fun insert(entry: TasksEntry): Single<Boolean> {
    return Single.fromCallable {
      insert.bind(
          entry.entry_id(),
          entry.timestamp_ms(),
          entry.is_local_payment(),
          entry.data()
      )
      try {
        // executeInsert returns the new row id, or -1 on failure, so any id of zero or more maps
        // to true.
        db.executeInsert(insert.table, insert) >= 0
      } catch (e: SQLiteException) {
        // Check failures from the schema, such as a negative timestamp or an is_local_payment
        // other than 0 or 1, can surface here and become a Single error that carries the entry's
        // fields.
        throw RuntimeException(failedInsertMessage(entry), e)
      }
    }
        .subscribeOn(mainScheduler)
  }

  override fun deleteFirstEntry(): Single<Int> {
    return db.delete(deleteFirst)
        .subscribeOn(mainScheduler)
  }

  override fun deleteAllEntries(): Single<Int> {
    return db.delete(deleteAll)
        .subscribeOn(mainScheduler)
  }

  override fun close(): Completable {
    // Clearing first ends the preloaded and helper subscriptions before the database is closed.
    disposables.clear()
    return db.closeReactive()
        .subscribeOn(mainScheduler)
  }

  /**
   * Subscribing with no consumer makes these four streams start querying at once, instead of
   * waiting for the first real subscriber.
   */
  private fun preload() {
    disposables.run {
      add(count.subscribe())
      add(localPaymentsCount.subscribe())
      add(ripenedLocalPaymentCount.subscribe())
      add(firstEntry.subscribe())
    }
  }

  private fun failedInsertMessage(entry: TasksEntry): String {
    val entryId = entry.entry_id()
        .takeIf { it.isNotBlank() } ?: "none"
    return "Unable to insert entry: id $entryId, timestamp ${entry.timestamp_ms()}, isLocalPayment ${entry.is_local_payment()}"
  }

  /**
   * Declares schema version 1 and creates the tasks table on first open; onUpgrade throws, so
   * opening a file recorded at an older version fails instead of migrating it.
   */
  private class DatabaseCallback : SupportSQLiteOpenHelper.Callback(1) {
    override fun onCreate(db: SupportSQLiteDatabase) {
      db.execSQL(
          "CREATE TABLE tasks (\n  -- Alias for ROWID.\n  _id INTEGER PRIMARY KEY,\n\n  /*\n   * Identifier associated with the task represented by this entry (currently for logging purposes\n   * only).\n   */\n  entry_id TEXT NOT NULL,\n\n  -- Timestamp of the task, in milliseconds since epoch.\n  timestamp_ms INTEGER NOT NULL CHECK (timestamp_ms >= 0),\n\n  -- True (i.e., 1) if the task represents a local payment.\n  is_local_payment INTEGER NOT NULL CHECK (is_local_payment IN (0, 1)),\n\n  -- Binary representation of the task.\n  data BLOB NOT NULL\n)"
      )
    }

    override fun onUpgrade(
      db: SupportSQLiteDatabase,
      oldVersion: Int,
      newVersion: Int
    ) = throw UnsupportedOperationException()
  }

  companion object {
    /**
     * Builds a default SqlBrite and calls preload; calling the constructor directly skips
     * preloading.
     */
    @JvmStatic
    fun create(
      context: Application,
      clock: Clock,
      @UserDirectory userDir: File,
      @LegacyMainScheduler mainScheduler: Scheduler
    ): TasksSqliteStore = TasksSqliteStore(
        context,
        clock,
        userDir,
        SqlBrite.Builder()
            .build(),
        mainScheduler
    ).apply { preload() }
  }
}
