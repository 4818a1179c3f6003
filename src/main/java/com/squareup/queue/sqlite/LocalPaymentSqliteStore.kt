/*
 * Keeps local payment tasks in a per-user SQLite database and exposes them as RxJava streams. The
 * constructor opens the database through a SqlBrite wrapper and creates the single table on first
 * open. It then builds the count, ripened count, first entry and entry stream once, and each
 * accessor hands back that same instance. The ripened count and the list of all entries are both
 * built from the count stream. Writes go through statements prepared once against the writable
 * database, and all work is scheduled on the injected main scheduler.
 */
package com.squareup.queue.sqlite

import android.app.Application
import android.database.sqlite.SQLiteException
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
import java.io.File
import shadow.com.squareup.sqlbrite3.BriteDatabase
import shadow.com.squareup.sqlbrite3.SqlBrite

/**
 * The path is built under the user directory, so each user directory holds its own file with this
 * name.
 */
const val LOCAL_PAYMENTS_DATABASE_NAME = "local-payment-tasks.db"

/**
 * onUpgrade throws, so raising this number while a database file at the old version exists makes
 * opening it fail.
 */
private const val DATABASE_VERSION = 1

/**
 * A durable store for local payments tasks using sqldelight.
 */
class LocalPaymentSqliteStore(
  context: Application,
  clock: Clock,
  @UserDirectory userDir: File,
  sqlBrite: SqlBrite,
  @LegacyMainScheduler private val mainScheduler: Scheduler
) : SqliteQueueStore<LocalPaymentEntry> {

  /**
   * Holds the preload subscriptions and is handed to the query helpers; close clears it.
   */
  @VisibleForTesting
  val disposables: CompositeDisposable = CompositeDisposable()

  private val db: BriteDatabase
  private val count: Observable<Int>
  private val ripenedCount: Observable<Int>
  private val firstEntry: Observable<Optional<LocalPaymentEntry>>
  private val allEntries: Observable<LocalPaymentEntry>

  private val insert: LocalPaymentModel.InsertEntry
  private val deleteFirst: LocalPaymentModel.DeleteFirstEntry
  private val deleteAll: LocalPaymentModel.DeleteAllEntries

  init {
    val config: SupportSQLiteOpenHelper.Configuration =
      SupportSQLiteOpenHelper.Configuration.builder(context)
        .name(File(userDir, LOCAL_PAYMENTS_DATABASE_NAME).path)
        .callback(object : SupportSQLiteOpenHelper.Callback(DATABASE_VERSION) {
          // Runs only when the database file has no schema yet, so changing the table here does
          // not alter existing files.
          override fun onCreate(db: SupportSQLiteDatabase) {
            db.execSQL(
              """
              CREATE TABLE local_payments_tasks (
                -- Alias for ROWID.
                _id INTEGER PRIMARY KEY,

                /*
                 * Identifier associated with the local_payments_tasks represented by this entry (currently for logging purposes
                 * only).
                 */
                entry_id TEXT NOT NULL,

                -- Timestamp of the local_payments_tasks, in milliseconds since epoch.
                timestamp_ms INTEGER NOT NULL CHECK (timestamp_ms >= 0),

                -- Binary representation of the local_payments_tasks.
                data BLOB NOT NULL
              )""".trimIndent()
            )
          }

          override fun onUpgrade(
            db: SupportSQLiteDatabase,
            oldVersion: Int,
            newVersion: Int
          ) {
            // Every version change lands here and fails the open, since no migration exists.
            throw UnsupportedOperationException()
          }
        })
        .build()
    val helper =
      FrameworkSQLiteOpenHelperFactory().create(config)
    // Queries made through this wrapper re-run when their tables are written through it, which is
    // what keeps the observables below current.
    db = sqlBrite.wrapDatabaseHelper(helper, mainScheduler)

    val countQuery = LocalPaymentEntry.FACTORY.count()
    count = db.queryResults(
      countQuery, 0, mainScheduler,
      disposables, "Unable to fetch count"
    ) {
      run().toCount(LocalPaymentEntry.COUNT_MAPPER)
    }
      .distinctUntilChanged()

    // The block reads the clock each time it runs, so the cutoff moves forward; at 10,000 ms the
    // query receives 8,000.
    ripenedCount = count.ripenedCount(
      mainScheduler,
      disposables, "Unable to fetch ripened local payments count"
    ) {
      // Entries become ripe 2000 ms after their timestamp.
      val ripenedCountQuery = LocalPaymentEntry.FACTORY.ripenedCount(
        clock.currentTimeMillis - 2000L
      )
      // Passing the query's table names ties re-runs to writes on local_payments_tasks.
      db.createQuery(ripenedCountQuery.getTables(), ripenedCountQuery)
        .map {
          it.run().toCount(LocalPaymentEntry.RIPENED_LOCAL_PAYMENTS_COUNT_MAPPER)
        }
    }

    val firstEntryQuery = LocalPaymentEntry.FACTORY.firstEntry()

    firstEntry = db.queryOptionalResults(
      firstEntryQuery, mainScheduler,
      disposables, "Unable to fetch first entry"
    ) {
      run().toEntry(LocalPaymentEntry.FIRST_ENTRY_MAPPER)
    }

    val allEntriesQuery = LocalPaymentEntry.FACTORY.allEntries()

    allEntries = db.allEntriesAsStream(
      allEntriesQuery, LocalPaymentEntry.ALL_ENTRIES_MAPPER, mainScheduler,
      "Unable to fetch all local payment task entries"
    )

    // These statements are compiled once and reused; each call binds fresh values before
    // executing.
    insert = LocalPaymentModel.InsertEntry(db.writableDatabase)
    deleteFirst = LocalPaymentModel.DeleteFirstEntry(db.writableDatabase)
    deleteAll = LocalPaymentModel.DeleteAllEntries(db.writableDatabase)
  }

  override fun count(): Observable<Int> = count

  fun ripenedCount(): Observable<Int> = ripenedCount

  override fun firstEntry(): Observable<Optional<LocalPaymentEntry>> = firstEntry

  override fun fetchEntry(entryId: String): Single<Optional<LocalPaymentEntry>> {
    val getEntryQuery = LocalPaymentEntry.FACTORY.getEntry(entryId)
    return db.fetchOptionalResult(
      getEntryQuery, mainScheduler, "Unable to fetch entry with entryId: $entryId"
    ) {
      run().toEntry(LocalPaymentEntry.GET_ENTRY_MAPPER)
    }
  }

  fun allLocalPaymentEntriesAsStream(): Observable<LocalPaymentEntry> = allEntries

  override fun allEntries(): Observable<List<LocalPaymentEntry>> = count.allEntriesAsList(allEntries)

  override fun insert(entry: LocalPaymentEntry): Single<Boolean> {
    // Binding happens inside the callable, so nothing touches the statement until the Single is
    // subscribed.
    return Single.fromCallable {
      insert.bind(entry.entry_id(), entry.timestamp_ms(), entry.data())
      try {
        val rowId = db.executeInsert(insert.table, insert)
        // executeInsert returns -1 when no row was added, which becomes false here instead of an
        // error.
        return@fromCallable rowId >= 0
      } catch (e: SQLiteException) {
        // SQLite errors are wrapped with the entry's id and timestamp, keeping the original as the
        // cause.
        throw RuntimeException(failedInsertMessage(entry), e)
      }
    }.subscribeOn(mainScheduler)
  }

  /**
   * A blank id prints as "none", e.g. "Unable to insert entry: id none, timestamp 1200".
   */
  private fun failedInsertMessage(entry: LocalPaymentEntry): String {
    return StringBuilder().apply {
      val id = entry.entry_id()
      append("Unable to insert entry: id ")
          .append(if (id.isBlank()) "none" else id)
          .append(", timestamp ")
          .append(entry.timestamp_ms())
    }
        .toString()
  }

  override fun deleteFirstEntry(): Single<Int> {
    // Nothing is deleted until the returned Single is subscribed.
    return db.delete(deleteFirst)
        .subscribeOn(mainScheduler)
  }

  override fun deleteAllEntries(): Single<Int> {
    return db.delete(deleteAll)
        .subscribeOn(mainScheduler)
  }

  override fun close(): Completable {
    // Clearing first drops the preload subscriptions before the database is closed.
    disposables.clear()
    return db.closeReactive()
      .subscribeOn(mainScheduler)
  }

  /**
   * Preloads the count, ripened count and first entry queries by subscribing to them.
   * Called right after the store is constructed in [create].
   */
  private fun preload() {
    disposables.add(count.subscribe())
    disposables.add(ripenedCount.subscribe())
    disposables.add(firstEntry.subscribe())
  }

  companion object {
    @JvmStatic fun create(
      context: Application,
      clock: Clock,
      @UserDirectory userDir: File,
      @LegacyMainScheduler mainScheduler: Scheduler
    ): LocalPaymentSqliteStore {
      // Each store gets its own SqlBrite instance.
      val briteDb = SqlBrite.Builder().build()

      val localPaymentSqliteStore = LocalPaymentSqliteStore(
        context,
        clock,
        userDir,
        briteDb,
        mainScheduler
      )
      // preload is private and called only here, so a store built with the constructor starts no
      // queries until something subscribes.
      localPaymentSqliteStore.preload()

      return localPaymentSqliteStore
    }
  }
}
