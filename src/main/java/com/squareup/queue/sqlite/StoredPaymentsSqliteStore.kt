/*
 * Keeps stored payments in a per-user SQLite database and exposes them through RxJava types. The
 * constructor opens the database through a SqlBrite wrapper tied to the file scheduler. It then
 * builds the query observables once and prepares the insert and delete statements on the writable
 * database. Read methods hand back those prebuilt observables, while writes and single-entry
 * lookups run as Singles on the file scheduler. The create factory subscribes to most of the query
 * observables right away so they start loading, and close clears those subscriptions before
 * closing the database.
 */
package com.squareup.queue.sqlite

import android.app.Application
import android.database.sqlite.SQLiteException
import androidx.annotation.VisibleForTesting
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.thread.FileThread
import com.squareup.user.UserDirectory
import com.squareup.util.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import kotlin.jvm.JvmStatic
import shadow.com.squareup.sqlbrite3.BriteDatabase
import shadow.com.squareup.sqlbrite3.SqlBrite

/**
 * SQLite-backed implementation of [SqliteQueueStore] for [StoredPaymentsEntry].
 */
@SingleIn(LoggedInScope::class)
class StoredPaymentsSqliteStore @VisibleForTesting constructor(
  context: Application,
  @UserDirectory userDir: File,
  sqlBrite: SqlBrite,
  @FileThread fileScheduler: Scheduler
) : SqliteQueueStore<StoredPaymentsEntry> {

  /**
   * Declares schema version 1, and onCreate builds the table only when the database file is new.
   */
  private class DatabaseCallback : SupportSQLiteOpenHelper.Callback(1) {
    override fun onCreate(db: SupportSQLiteDatabase) {
      db.execSQL(
        """
        |CREATE TABLE stored_payments (
        |  -- Alias for ROWID.
        |  _id INTEGER PRIMARY KEY,
        |
        |  -- Identifier associated with the stored payment represented by this entry. Possibly non-unique.
        |  entry_id TEXT NOT NULL,
        |
        |  -- Timestamp of the stored payment, in milliseconds since epoch.
        |  timestamp_ms INTEGER NOT NULL CHECK (timestamp_ms >= 0),
        |
        |  -- Binary representation of the stored payment.
        |  data BLOB NOT NULL
        |)""".trimMargin()
      )
    }

    override fun onUpgrade(
      db: SupportSQLiteDatabase,
      oldVersion: Int,
      newVersion: Int
    ) {
      // Any version change throws here, so raising the callback version past 1 makes opening an
      // existing database fail until a migration is written.
      throw UnsupportedOperationException()
    }
  }

  private val db: BriteDatabase
  private val fileScheduler: Scheduler

  /**
   * Receives the preload subscriptions and is handed to each queryResults and queryOptionalResults
   * call, and close clears it.
   */
  @VisibleForTesting
  val disposables = CompositeDisposable()

  private val count: Observable<Int>
  private val distinctCount: Observable<Int>
  private val firstEntry: Observable<Optional<StoredPaymentsEntry>>
  private val oldestEntry: Observable<Optional<StoredPaymentsEntry>>
  private val allDistinctEntries: Observable<StoredPaymentsEntry>
  private val allDistinctEntryIds: Observable<List<String>>

  private val insert: StoredPaymentsModel.InsertEntry
  private val deleteFirst: StoredPaymentsModel.DeleteFirstEntry
  private val deleteAll: StoredPaymentsModel.DeleteAllEntries

  init {
    this.fileScheduler = fileScheduler

    // The file name is resolved inside the user directory, so each user directory gets its own
    // database file.
    val configuration = SupportSQLiteOpenHelper.Configuration.builder(context)
      .name(File(userDir, "store-and-forward.db").path)
      .callback(DatabaseCallback())
      .build()

    db = sqlBrite.wrapDatabaseHelper(FrameworkSQLiteOpenHelperFactory().create(configuration), fileScheduler)

    // distinctUntilChanged drops repeated values when a re-query gives the same count, so results
    // of 3, 3, 4 emit only 3 and then 4.
    count = db.queryResults(
      StoredPaymentsEntry.FACTORY.count(),
      0,
      fileScheduler,
      disposables,
      "Unable to fetch count"
    ) { run().toCount(StoredPaymentsEntry.COUNT_MAPPER) }.distinctUntilChanged()

    // Because entry_id may repeat, this can be lower than count, for example two rows sharing one
    // entry_id.
    distinctCount = db.queryResults(
      StoredPaymentsEntry.FACTORY.distinctCount(),
      0,
      fileScheduler,
      disposables,
      "Unable to fetch distinct count"
    ) { run().toCount(StoredPaymentsEntry.DISTINCT_COUNT_MAPPER) }.distinctUntilChanged()

    firstEntry = db.queryOptionalResults(
      StoredPaymentsEntry.FACTORY.firstEntry(),
      fileScheduler,
      disposables,
      "Unable to fetch first entry"
    ) { run().toEntry(StoredPaymentsEntry.FIRST_ENTRY_MAPPER) }

    oldestEntry = db.queryOptionalResults(
      StoredPaymentsEntry.FACTORY.oldestEntry(),
      fileScheduler,
      disposables,
      "Unable to fetch oldest entry"
    ) { run().toEntry(StoredPaymentsEntry.OLDEST_ENTRY_MAPPER) }

    // Unlike the other queries, this stream is built without the disposables, so close does not
    // clear it through that container.
    allDistinctEntries = db.allEntriesAsStream(
      StoredPaymentsEntry.FACTORY.allDistinctEntries(),
      StoredPaymentsEntry.ALL_DISTINCT_ENTRIES_MAPPER,
      fileScheduler,
      "Unable to fetch all distinct entries"
    )

    allDistinctEntryIds = db.queryResults(
      StoredPaymentsEntry.FACTORY.allDistinctEntryIds(),
      listOf(),
      fileScheduler,
      disposables,
      "Unable to fetch all distinct entry ids"
    ) {
      run().toEntries(StoredPaymentsEntry.ALL_DISTINCT_ENTRY_IDS_MAPPER)
    }

    // Each statement is bound once to the writable database and reused, so every insert call
    // rebinds the same statement object.
    insert = StoredPaymentsModel.InsertEntry(db.writableDatabase)
    deleteFirst = StoredPaymentsModel.DeleteFirstEntry(db.writableDatabase)
    deleteAll = StoredPaymentsModel.DeleteAllEntries(db.writableDatabase)
  }

  override fun count(): Observable<Int> {
    return count
  }

  fun distinctCount(): Observable<Int> {
    return distinctCount
  }

  override fun firstEntry(): Observable<Optional<StoredPaymentsEntry>> {
    return firstEntry
  }

  override fun fetchEntry(entryId: String): Single<Optional<StoredPaymentsEntry>> {
    return db.fetchOptionalResult(
      StoredPaymentsEntry.FACTORY.getEntry(entryId),
      fileScheduler,
      "Unable to fetch entry with entryId: $entryId"
    ) { run().toEntry(StoredPaymentsEntry.GET_ENTRY_MAPPER) }
  }

  fun oldestEntry(): Observable<Optional<StoredPaymentsEntry>> {
    return oldestEntry
  }

  fun allDistinctEntriesAsStream(): Observable<StoredPaymentsEntry> {
    return allDistinctEntries
  }

  override fun insert(entry: StoredPaymentsEntry): Single<Boolean> {
    return Single.fromCallable {
      try {
        insert.bind(entry.entry_id(), entry.timestamp_ms(), entry.data())
        // executeInsert gives the new row id, so a non-negative result maps to true; the bind and
        // execute happen lazily on each subscription.
        return@fromCallable db.executeInsert(insert.table, insert) >= 0
      } catch (e: SQLiteException) {
        // Wraps the SQLite failure with the entry's own log text, so the error emitted by the
        // Single identifies which payment failed.
        throw RuntimeException(entry.logAs("Unable to insert entry"), e)
      }
    }.subscribeOn(fileScheduler)
  }

  fun allDistinctEntryIds(): Observable<List<String>> {
    return allDistinctEntryIds
  }

  /**
   * The Single emits the Int result of the delete, and the work runs on the file scheduler.
   */
  override fun deleteFirstEntry(): Single<Int> {
    return db.delete(deleteFirst)
      .subscribeOn(fileScheduler)
  }

  override fun deleteAllEntries(): Single<Int> {
    return db.delete(deleteAll)
      .subscribeOn(fileScheduler)
  }

  override fun close(): Completable {
    // Clearing first disposes the preload and query subscriptions before the database close runs.
    // The close itself waits until the returned Completable is subscribed.
    disposables.clear()
    return db.closeReactive()
      .subscribeOn(fileScheduler)
  }

  override fun allEntries(): Observable<List<StoredPaymentsEntry>> {
    // Builds the list from the distinct entries stream, keyed off count, so the list is rebuilt
    // from distinct rows and not from every row.
    return count.allEntriesAsList(allDistinctEntries)
  }

  /**
   * Subscribes with no handlers, only so these queries start running and stay live until close
   * clears them.
   */
  private fun preload() {
    disposables.add(count.subscribe())
    disposables.add(distinctCount.subscribe())
    disposables.add(firstEntry.subscribe())
    disposables.add(oldestEntry.subscribe())
    disposables.add(allDistinctEntryIds.subscribe())
  }

  companion object {
    @JvmStatic
    fun create(
      context: Application,
      @UserDirectory userDir: File,
      @FileThread fileScheduler: Scheduler
    ): StoredPaymentsSqliteStore {
      // The factory builds its own SqlBrite, while the test-visible constructor lets tests pass
      // one in and skips preload.
      val sqlBrite = SqlBrite.Builder().build()
      return StoredPaymentsSqliteStore(context, userDir, sqlBrite, fileScheduler).also {
        it.preload()
      }
    }
  }
}
