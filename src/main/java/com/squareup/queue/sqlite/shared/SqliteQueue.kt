package com.squareup.queue.sqlite.shared

import com.squareup.util.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * An ordered queue, usually implemented to achieve durable backing into a data store
 *
 * @param T the type of entries in the queue
 */
interface SqliteQueue<T : Any> {
  
  /**
   * Adds an entry to the last-position of the queue.
   */
  fun add(entry: T): Completable
  
  /**
   * Observes the first entry of the queue.
   */
  fun peekFirst(): Observable<Optional<T>>
  
  /**
   * Fetches the entry with the given id.
   */
  fun fetchEntry(entryId: String): Single<Optional<T>>
  
  /**
   * Removes the first entry from the queue.
   */
  fun removeFirst(): Single<Int>
  
  /**
   * Removes all entries from the queue
   */
  fun removeAll(): Single<Int>
  
  /**
   * Allows inspection of the current size of the queue.
   */
  fun size(): Observable<Int>
  
  /**
   * Closes the queue.
   */
  fun close(): Completable
  
  /**
   * Fetches all entries of the queue.
   */
  @Deprecated("Memory pressure, do not use")
  fun allEntries(): Observable<List<T>>
  
}
