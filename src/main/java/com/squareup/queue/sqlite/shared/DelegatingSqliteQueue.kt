/*
 * Wraps another SqliteQueue and passes every call straight to it, returning the delegate's
 * Completable, Observable or Single unchanged. A subclass can override one operation and inherit
 * plain forwarding for the rest.
 */
package com.squareup.queue.sqlite.shared

import com.squareup.util.Optional
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Forwards every queue operation to [queueDelegate]; open so subclasses can change single operations.
 */
open class DelegatingSqliteQueue<T : Any>(
  private val queueDelegate: SqliteQueue<T>
) : SqliteQueue<T>, SqliteQueueMonitor {
  
  /**
   * The return type is inferred from the delegate's add, so it stays Completable.
   */
  override fun add(entry: T) = queueDelegate.add(entry)
  
  override fun peekFirst(): Observable<Optional<T>> = queueDelegate.peekFirst()
  
  override fun fetchEntry(entryId: String): Single<Optional<T>> = queueDelegate.fetchEntry(entryId)
  
  override fun close() = queueDelegate.close()
  
  override fun removeFirst(): Single<Int> = queueDelegate.removeFirst()
  
  override fun removeAll(): Single<Int> = queueDelegate.removeAll()
  
  override fun size(): Observable<Int> = queueDelegate.size()
  
  @Suppress("OverridingDeprecatedMember")
  @Deprecated("Memory pressure, do not use")
  override fun allEntries(): Observable<List<T>> = queueDelegate.allEntries()
}
