package com.squareup.jailkeeper

import io.reactivex.Completable

/**
 * Interface for classes that contribute to the lock/unlock process.
 */
interface JailKeeperService {

  /**
   * Loads whatever this service needs before the app is unlocked.
   */
  fun preload(): Completable

  /**
   * Reloads this service's data. Does nothing by default.
   */
  fun reload(): Completable = Completable.complete()
}

/**
 * Every preload() is called immediately; merge runs them together, errors on the first failure,
 * and completes at once when empty.
 */
fun Iterable<JailKeeperService>.preloadAll(): Completable = Completable.merge(map { it.preload() })

fun Iterable<JailKeeperService>.reloadAll(): Completable = Completable.merge(map { it.reload() })
