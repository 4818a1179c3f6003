@file:JvmName("Rx2BlockingSupport")

package com.squareup.util.rx2

import io.reactivex.Observable

/**
 * Returns the most recently known value from the given Observable. Will
 * throw an exception if the Observable didn't have a value ready in memory
 * at the time of invocation.
 */
@Deprecated("Write properly reactive code instead.")
fun <T : Any> getValueOrThrow(source: Observable<T>): T {
  // error() throws IllegalStateException, which blockingFirst passes to the caller when no value
  // is ready.
  return getValueOrProvideDefault(source = source) {
    error("Expected Observable to have cached value immediately available, " +
          "but it didn't and would block instead.")
  }
}

/**
 * Returns the most recently known value from the given Observable. If no value
 * is known at the time of invocation, will return the provided fallback.
 */
@Deprecated("Write properly reactive code instead.")
fun <T : Any> getValueOrDefault(
  source: Observable<T>,
  defaultValue: T
): T = getValueOrProvideDefault(
    source = source,
    defaultValueProvider = { defaultValue }
)

/**
 * Returns the most recently known value from the given Observable. If no value
 * is known at the time of invocation, will return the value provided by the
 * given provider function.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> getValueOrProvideDefault(
  source: Observable<T>,
  defaultValueProvider: () -> T
): T {
  // The token observable is cast so it can race the source; its item is replaced below.
  return source.ambWith(NO_ITEM_AVAILABLE_OBSERVABLE as Observable<T>).map { value ->
    if (value === NoItemAvailable) {
      // Reached only when the token wins the race. amb subscribes to the source first, so a value
      // the source emits during subscription wins. Otherwise the token's immediate emission wins,
      // and blockingFirst never waits.
      defaultValueProvider()
    } else
      value
  }
      .blockingFirst()
}

/**
 * Token used to signal that a given Observable had no value immediately available.
 */
private object NoItemAvailable

/**
 * Observable used to signal that a given Observable had no value immediately available.
 */
private val NO_ITEM_AVAILABLE_OBSERVABLE = Observable.just(
    NoItemAvailable
)
