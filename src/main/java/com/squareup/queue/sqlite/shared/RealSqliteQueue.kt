/*
 * Adapts a SqliteQueueStore into a SqliteQueue by turning each queue call into one store call,
 * with converter translating entries in both directions. Each method first calls confine() on the
 * enforcer, if one was given, and this happens when the method is called rather than when the
 * returned stream is subscribed.
 */
package com.squareup.queue.sqlite.shared

import com.squareup.queue.sqlite.SqliteQueueStore
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.util.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Implements a queue in Sqlite, optionally confined by a thread enforcer.
 *
 * @param store a basic storage manager
 * @param converter a converter to/from the store/queue entry types
 * @param threadEnforcer checked on every call when present
 */
class RealSqliteQueue<S : Any, Q : Any> @JvmOverloads constructor(
  private val store: SqliteQueueStore<S>,
  private val converter: SqliteQueueConverter<S, Q>,
  private val threadEnforcer: ThreadEnforcer? = null
): SqliteQueue<Q> {
  
  /**
   * run ignores its receiver, so the store call happens whether or not an enforcer is present.
   */
  override fun size() = threadEnforcer
      ?.confine()
      .run {
        store.count()
      }
  
  override fun add(entry: Q): Completable = threadEnforcer
      ?.confine()
      .run {
        // The insert's emitted value is discarded, so callers only see completion or error.
        store.insert(converter.toStoreEntry(entry)).ignoreElement()
      }
  
  override fun peekFirst(): Observable<Optional<Q>> = threadEnforcer
      ?.confine()
      .run {
        // Each Optional emission is converted inside the Optional, and an empty result stays
        // empty.
        store.firstEntry()
            .map { it.map(converter::toQueueEntry) }
      }
  
  override fun fetchEntry(entryId: String): Single<Optional<Q>> = threadEnforcer
      ?.confine()
      .run {
        store.fetchEntry(entryId)
            .map { it.map(converter::toQueueEntry) }
      }
  
  override fun removeFirst(): Single<Int> = threadEnforcer
      ?.confine()
      .run {
        // The Int from the store is passed through as is.
        store.deleteFirstEntry()
      }
  
  override fun removeAll(): Single<Int> = threadEnforcer
      ?.confine()
      .run {
        store.deleteAllEntries()
      }
  
  override fun close(): Completable = threadEnforcer
      ?.confine()
      .run {
        store.close()
      }
  
  @Suppress("OverridingDeprecatedMember")
  @Deprecated("Memory pressure, do not use")
  override fun allEntries(): Observable<List<Q>> = threadEnforcer
      ?.confine()
      .run {
        // The whole list is converted in one toQueueEntries call.
        store.allEntries()
            .map { converter.toQueueEntries(it) }
      }
}
