package com.squareup.queue.sqlite

import android.database.Cursor
import androidx.annotation.VisibleForTesting
import com.squareup.util.Optional
import com.squareup.util.rx2.adaptiveSample
import com.squareup.util.rx2.mapNotNull
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit.MILLISECONDS
import shadow.com.squareup.sqlbrite3.BriteDatabase
import shadow.com.squareup.sqlbrite3.SqlBrite
import shadow.com.squareup.sqldelight.prerelease.RowMapper
import shadow.com.squareup.sqldelight.prerelease.SqlDelightQuery
import shadow.com.squareup.sqldelight.prerelease.SqlDelightStatement

object QueueStores {
  // Minimum age, in milliseconds, before an entry counts as ripened.
  @VisibleForTesting
  const val RIPENED_PAYMENT_MINIMUM_MS: Int = 2000
}

/**
 * Given a sqlDelight [SqlDelightQuery], this sets up the query in a [BriteDatabase] such that:
 * - RxJava stream is backed by Reactive SqlBrite query (in order to fetch updates)
 * - Database work happen on given [scheduler]
 * - Allow callers to pass in a custom error message - in order to include a meaningful error message
 * - Optionally allow for a default emission.
 * - Optionally allow cleanup on termination or cancellation of the query
 */
internal fun <T : Any> BriteDatabase.queryResults(
  statement: SqlDelightQuery,
  default: T? = null,
  scheduler: Scheduler,
  disposables: CompositeDisposable,
  errorMessage: String,
  queryMapper: SqlBrite.Query.() -> T?
): Observable<T> {
  // autoConnect(0) starts the query at once, before any subscriber, and adds its connection to
  // disposables so disposing them stops it; replay(1) hands late subscribers the latest result.
  // Null mapper results without a default are dropped.
  return createQuery(statement.tables, statement)
      .subscribeOn(scheduler)
      .mapNotNull { queryMapper(it) ?: default }
      .let { if (default != null) it.defaultIfEmpty(default) else it }
      .replay(1)
      .autoConnect(0) { disposables.add(it) }
      .onErrorReturn { throw RuntimeException(errorMessage, it) }
}

/**
 * Given an upstream that emits the number of expected entries and an [allEntries]
 * [Observable], this will combine the two to return and emit a list when the count
 * matches expected size, or an empty list if the count is zero or less.
 *
 * This is used for example to emit a current state of the queue
 * when the number of entries in the queue is equal the entries as they flow through
 * [allEntries].
 *
 * The upstream should be a sqlBrite stream of some count query
 * while [allEntries] should be a sqlbrite stream of all entries on the table. Combining them, will
 * allow you to capture the current entries state as a list, as emitted from the latter.
 *
 * Keep in mind that this operator needs to be used carefully to avoid cases of count/size
 * mis-match, where [allEntries] isn't emitting before sending counts.
 */
internal fun <T : Any> Observable<Int>.allEntriesAsList(allEntries: Observable<T>): Observable<List<T>> {
  // A buffer emits only once count entries have arrived, e.g. count 3 with entries a, b, c emits
  // [a, b, c]; switchMap drops a pending buffer when a newer count arrives.
  return compose { countEntries ->
    countEntries
        .switchMap { count ->
          if (count <= 0) {
            // Zero or negative counts emit an empty list without subscribing to allEntries.
            Observable.just(listOf())
          } else {
            allEntries.buffer(count)
          }
        }
  }
}

/**
 * Given a sqlDelight [SqlDelightQuery], this sets up the query in a [BriteDatabase] such that:
 * - RxJava stream is backed by Reactive SqlBrite query (in order to fetch updates)
 * - Database work happen on given [scheduler]
 * - Allow callers to pass in a custom error message - in order to include a meaningful error message
 * - Optionally allow cleanup on termination or cancellation of the query
 *
 * Differently from [queryResults] this stream will emit an empty [Optional]
 * instead of skipping emission in case of "no results", and it will map query results to
 * an [Optional] type.
 */
internal fun <T : Any> BriteDatabase.queryOptionalResults(
  statement: SqlDelightQuery,
  scheduler: Scheduler,
  disposables: CompositeDisposable,
  errorMessage: String,
  queryMapper: SqlBrite.Query.() -> T?
): Observable<Optional<T>> {
  // Unlike the mapper result, Optional is never null, so every query run emits; defaultIfEmpty
  // only applies if the query completes without emitting.
  return createQuery(statement.tables, statement)
      .subscribeOn(scheduler)
      .mapNotNull { query -> Optional.ofNullable(queryMapper(query)) }
      .defaultIfEmpty(Optional.empty())
      .replay(1)
      .autoConnect(0) { disposables.add(it) }
      .onErrorReturn { throw RuntimeException(errorMessage, it) }
}

/**
 * The current result of a [queryOptionalResults] query, as one value. The query emits again
 * whenever the table changes, so only its first result is taken, and it stays connected only
 * until then, not until the store closes.
 */
internal fun <T : Any> BriteDatabase.fetchOptionalResult(
  statement: SqlDelightQuery,
  scheduler: Scheduler,
  errorMessage: String,
  queryMapper: SqlBrite.Query.() -> T?
): Single<Optional<T>> {
  val fetchDisposables = CompositeDisposable()
  return Single.fromObservable(
      queryOptionalResults(statement, scheduler, fetchDisposables, errorMessage, queryMapper).take(1)
  )
      .subscribeOn(scheduler)
      .doFinally { fetchDisposables.clear() }
}

/**
 * Given a [SqlDelightQuery], this sets up a [Observable] that is backed by SqlBrite and that will
 * emit the results of the query, mapping each of them using the [mapper].
 *
 * This is useful to fetch snapshot of entries at one point in time.
 *
 * Performs work on given [scheduler] and return custom error on failure with an appropriate message
 */
internal fun <T : Any> BriteDatabase.allEntriesAsStream(
  statement: SqlDelightQuery,
  mapper: RowMapper<T>,
  scheduler: Scheduler,
  errorMessage: String
): Observable<T> {
  // Each table change reruns the query; switchMap disposes the previous cursor stream, which
  // closes its cursor. There is no replay, so each subscriber runs its own query.
  return createQuery(statement.tables, statement)
      .subscribeOn(scheduler)
      .switchMap { query -> query.run().toStream(mapper) }
      .onErrorReturn { throw RuntimeException(errorMessage, it) }
}

/**
 * Null cursor or no rows gives 0.
 */
internal fun Cursor?.toCount(mapper: RowMapper<Long>): Int {
  return toEntry(mapper)?.toInt() ?: 0
}

/**
 * Only the first row is read; use closes the cursor afterwards.
 */
internal fun <T : Any> Cursor?.toEntry(mapper: RowMapper<T>): T? {
  return this?.use {
    if (moveToFirst()) {
      mapper.map(this)
    } else {
      null
    }
  }
}

/**
 * Null only for a null cursor; no rows gives an empty list.
 */
internal fun <T : Any> Cursor?.toEntries(mapper: RowMapper<T>): List<T>? {
  return this?.use {
    val entries = mutableListOf<T>()
    while (moveToNext()) {
      entries.add(mapper.map(this))
    }
    entries
  }
}

internal fun <T : Any> Cursor?.toStream(mapper: RowMapper<T>): Observable<T> =
  if (this == null) {
    Observable.empty()
  } else {
    Observable.create { emitter ->
      emitter.setCancellable { close() }
      try {
        while (moveToNext()) {
          emitter.onNext(mapper.map(this))
        }
        emitter.onComplete()
      } catch (e: Exception) {
        // tryOnError avoids an undeliverable error when the subscriber has already disposed.
        emitter.tryOnError(e)
      }
    }
  }

/**
 * Samples the upstream adaptively and maps each sample to its ripened count, replaying the
 * latest distinct count.
 */
internal fun <T : Any> Observable<T>.ripenedCount(
  scheduler: Scheduler,
  disposables: CompositeDisposable,
  errorMessage: String,
  toRipenedCount: (T) -> Observable<Int>
): Observable<Int> = subscribeOn(scheduler)
    .adaptiveSample(2000, MILLISECONDS, scheduler)
    .switchMap(toRipenedCount)
    .defaultIfEmpty(0)
    .distinctUntilChanged()
    .replay(1)
    .autoConnect(0) { disposables.add(it) }
    .onErrorReturn { throw RuntimeException(errorMessage, it) }

/**
 * Lazy: the delete runs on each subscription and emits the number of affected rows.
 */
internal fun BriteDatabase.delete(deleteFirst: SqlDelightStatement): Single<Int> {
  return Single.fromCallable {
    try {
      executeUpdateDelete(deleteFirst.table, deleteFirst)
    } catch (e: Exception) {
      throw RuntimeException("Unable to delete first entry", e)
    }
  }
}

internal fun BriteDatabase.closeReactive(): Completable {
  return Completable.fromAction { close() }
}

internal fun Long.toBoolean(): Boolean {
  // Values other than 0 and 1 throw IllegalArgumentException.
  require(this in 0..1) { "QueueStores::toBoolean val is $this but should being either 0 or 1)" }
  return this == 1L
}

internal fun Boolean.toLong(): Long = if (this) 1L else 0L
