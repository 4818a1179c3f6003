/*
 * Persists pending captures in a SQLite file under the given directory and exposes them as RxJava
 * streams. The init block opens the database through SqlBrite and builds replayed queries for the
 * count, the first entry and the oldest entry. It also builds a ripened count derived from the
 * count, plus an unreplayed stream of all rows, then compiles the write statements. SqlBrite
 * re-runs queries when their tables change, so inserts and deletes flow back into these
 * observables. The create factory preloads the shared queries, and close clears their
 * subscriptions before closing the database.
 */
package com.squareup.queue.sqlite

import android.app.Application
import android.database.SQLException
import androidx.annotation.VisibleForTesting
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.squareup.thread.LegacyMainScheduler
import com.squareup.user.UserDirectory
import com.squareup.util.Clock
import com.squareup.util.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import shadow.com.squareup.sqlbrite3.BriteDatabase
import shadow.com.squareup.sqlbrite3.SqlBrite
import java.io.File

class PendingCapturesSqliteStore
/**
 * Visible for testing so a test can supply its own SqlBrite; other callers use create, which also
 * preloads the queries.
 */
@VisibleForTesting
constructor(
  context: Application,
  clock: Clock,
  @UserDirectory userDir: File,
  sqlBrite: SqlBrite,
  @LegacyMainScheduler private val mainScheduler: Scheduler
) : SqliteQueueStore<PendingCapturesEntry> {

  // Holds the connections of the replayed queries and the preload subscriptions; close clears it,
  // which stops those queries from listening for changes.
  @VisibleForTesting
  val disposables = CompositeDisposable()
  private val db: BriteDatabase
  private val count: Observable<Int>
  private val ripenedCount: Observable<Int>
  private val firstEntry: Observable<Optional<PendingCapturesEntry>>
  private val oldestEntry: Observable<Optional<PendingCapturesEntry>>
  private val allEntries: Observable<PendingCapturesEntry>

  // Prepared statements.
  private val insert: PendingCapturesModel.InsertEntry
  private val deleteFirst: PendingCapturesModel.DeleteFirstEntry
  private val deleteAll: PendingCapturesModel.DeleteAllEntries

  init {
    val dbFile = File(userDir, "pending-captures.db")
    val configuration = SupportSQLiteOpenHelper.Configuration.builder(context)
        .name(dbFile.path)
        .callback(DatabaseCallback())
        .build()
    val factory = FrameworkSQLiteOpenHelperFactory()
    db = sqlBrite.wrapDatabaseHelper(factory.create(configuration), mainScheduler)

    // The default of 0 keeps a missing result from skipping an emission, and distinctUntilChanged
    // drops re-emissions when a write leaves the row count unchanged.
    count = PendingCapturesEntry.FACTORY.count()
        .let { query ->
          db.queryResults(
              query,
              0,
              mainScheduler,
              disposables,
              "Unable to fetch count"
          ) { run().toCount(PendingCapturesEntry.COUNT_MAPPER) }
          .distinctUntilChanged()
        }

    // Each count emission that passes the adaptive sample switches to a fresh ripened-count query;
    // the result is deduplicated and replayed, and is 0 if the count stream completes empty.
    ripenedCount =
      count.ripenedCount(
          mainScheduler, disposables, "Unable to fetch ripened count"
      ) {
        // The clock is read each time the lambda runs, so the cutoff moves forward: at 10,000 ms
        // the query gets 8,000.
        PendingCapturesEntry.FACTORY.ripenedCount(clock.currentTimeMillis - QueueStores.RIPENED_PAYMENT_MINIMUM_MS)
            .let { query ->
              db.createQuery(query.tables, query)
                  .map { result -> result.run().toCount(PendingCapturesEntry.RIPENED_COUNT_MAPPER) }
            }
      }

    // An empty table yields an empty Optional instead of no emission.
    firstEntry = PendingCapturesEntry.FACTORY.firstEntry()
        .let { query ->
          db.queryOptionalResults(
              query,
              mainScheduler,
              disposables,
              "Unable to fetch first entry"
          ) { run().toEntry(PendingCapturesEntry.FIRST_ENTRY_MAPPER) }
        }

    oldestEntry = PendingCapturesEntry.FACTORY.oldestEntry()
        .let { query ->
          db.queryOptionalResults(
              query,
              mainScheduler,
              disposables,
              "Unable to fetch oldest entry"
          ) { run().toEntry(PendingCapturesEntry.OLDEST_ENTRY_MAPPER) }
        }

    allEntries = PendingCapturesEntry.FACTORY.allEntries()
        .let { query ->
          db.allEntriesAsStream(
              query,
              PendingCapturesEntry.ALL_ENTRIES_MAPPER,
              mainScheduler,
              "Unable to fetch all entries"
          )
        }

    // Reading writableDatabase opens the file, running DatabaseCallback.onCreate if it is new; the
    // three statements are compiled once and reused on every call.
    insert = PendingCapturesModel.InsertEntry(db.writableDatabase)
    deleteFirst = PendingCapturesModel.DeleteFirstEntry(db.writableDatabase)
    deleteAll = PendingCapturesModel.DeleteAllEntries(db.writableDatabase)
  }

  override fun count(): Observable<Int> = count

  fun ripenedCount(): Observable<Int> = ripenedCount

  override fun firstEntry(): Observable<Optional<PendingCapturesEntry>> = firstEntry

  // One-shot lookup that takes the first result of a live query and then releases it, emitting an
  // empty Optional when no row has the id.
  override fun fetchEntry(entryId: String): Single<Optional<PendingCapturesEntry>> {
    return PendingCapturesEntry.FACTORY.getEntry(entryId)
        .let { query ->
          db.fetchOptionalResult(
              query,
              mainScheduler,
              "Unable to fetch entry with entryId: $entryId"
          ) { run().toEntry(PendingCapturesEntry.GET_ENTRY_MAPPER) }
        }
  }

  fun oldestEntry(): Observable<Optional<PendingCapturesEntry>> = oldestEntry

  fun allEntriesAsStream(): Observable<PendingCapturesEntry> = allEntries

  // On each count, collects that many rows from allEntries into one list; a count of 0 gives an
  // empty list without querying any rows.
  override fun allEntries(): Observable<List<PendingCapturesEntry>> = count.allEntriesAsList(allEntries)

  override fun insert(entry: PendingCapturesEntry): Single<Boolean> = entry
    .let { entry ->
      Single.fromCallable {
        insert.bind(entry.entry_id(), entry.timestamp_ms(), entry.data())

        try {
          db.executeInsert(insert.table, insert) >= 0L
        } catch (e: SQLException) {
          // A SQLException, such as a negative timestamp failing the table's CHECK, is rethrown
          // with the entry's id and timestamp in the message.
          throw RuntimeException(failedInsertMessage(entry), e)
        }
      }
          .subscribeOn(mainScheduler)
    }

  override fun deleteFirstEntry(): Single<Int> = db.delete(deleteFirst).subscribeOn(mainScheduler)

  override fun deleteAllEntries(): Single<Int> = db.delete(deleteAll).subscribeOn(mainScheduler)

  override fun close(): Completable {
    // Runs as soon as close is called, before the returned Completable is subscribed; the database
    // itself closes only on subscription.
    disposables.clear()
    return db.closeReactive().subscribeOn(mainScheduler)
  }

  // Subscribes to the shared queries up front; the subscriptions live until close().
  private fun preload() {
    disposables.add(count.subscribe())
    disposables.add(ripenedCount.subscribe())
    disposables.add(firstEntry.subscribe())
    disposables.add(oldestEntry.subscribe())
  }

  // Builds the insert error text. For id "abc" and timestamp 5 it gives "Unable to insert entry:
  // id abc, timestamp 5", and a blank id prints as "none".
  private fun failedInsertMessage(entry: PendingCapturesEntry): String {
    val entryId = entry.entry_id()
    val builder = StringBuilder("Unable to insert entry: ")
    builder
        .append("id ")
        .append(if (entryId.isNotBlank()) entryId else "none")
        .append(", ")
        .append("timestamp ")
        .append(entry.timestamp_ms())
    return builder.toString()
  }

  // Schema version 1: a new file gets the table from onCreate, and a file with an older version
  // makes the open fail in onUpgrade.
  private class DatabaseCallback : androidx.sqlite.db.SupportSQLiteOpenHelper.Callback(1) {

    override fun onCreate(db: SupportSQLiteDatabase) {
      "CREATE TABLE pending_captures (\n  -- Alias for ROWID.\n  _id INTEGER PRIMARY KEY,\n\n  /*\n   * Identifier associated with the pending capture represented by this entry (currently for\n   * logging purposes only).\n   */\n  entry_id TEXT NOT NULL,\n\n  -- Timestamp of the pending capture, in milliseconds since epoch.\n  timestamp_ms INTEGER NOT NULL CHECK (timestamp_ms >= 0),\n\n  -- Binary representation of the pending capture.\n  data BLOB NOT NULL\n)"
          .let { sql ->
            db.execSQL(sql)
          }
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
      throw UnsupportedOperationException()
    }
  }

  companion object {

    @JvmStatic fun create(
      context: Application,
      clock: Clock,
      @UserDirectory userDir: File,
      @LegacyMainScheduler mainScheduler: Scheduler
    ): PendingCapturesSqliteStore {
      val sqlBrite = SqlBrite.Builder().build()
      val sqliteStore = PendingCapturesSqliteStore(
          context,
          clock,
          userDir,
          sqlBrite,
          mainScheduler
      )

      sqliteStore.preload()

      return sqliteStore
    }
  }
}
