package com.squareup.queue.sqlite.shared

/**
 * An interface to provide the means to convert between types in store and queue
 */
interface SqliteQueueConverter<S : Any, Q : Any> {
  
  fun toQueueEntry(storeEntry: S): Q
  
  /**
   * Converts a whole list in one call; allEntries relies on it.
   */
  fun toQueueEntries(storeEntries: List<S>): List<Q>
  
  fun toStoreEntry(queueEntry: Q): S
  
}
