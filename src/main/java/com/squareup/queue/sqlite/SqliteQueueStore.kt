/*
 * Declares a reactive store of queued entries of type T: reads are Observable streams, while
 * inserts, deletes and lookups by id return single Single results.
 */
package com.squareup.queue.sqlite

import com.squareup.util.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SqliteQueueStore<T : Any> {

  fun insert(entry: T): Single<Boolean>

  fun count(): Observable<Int>

  fun firstEntry(): Observable<Optional<T>>

  fun allEntries(): Observable<List<T>>

  fun deleteFirstEntry(): Single<Int>

  fun deleteAllEntries(): Single<Int>

  fun fetchEntry(entryId: String): Single<Optional<T>>

  fun close(): Completable
}
