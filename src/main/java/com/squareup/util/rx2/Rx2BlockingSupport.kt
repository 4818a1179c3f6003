package com.squareup.util.rx2

import io.reactivex.Observable

object Rx2BlockingSupport {
  private object NoItemAvailable

  /** The item [source] has at once on subscription; throws when it has none yet. */
  @JvmStatic
  fun <T : Any> getValueOrThrow(source: Observable<T>): T =
    getValueOrProvideDefault(source) {
      throw IllegalStateException("Expected Observable to have cached value immediately available, but it didn't and would block instead.")
    }

  /** The item [source] has at once on subscription, else [defaultValue]; never waits. */
  @JvmStatic
  fun <T : Any> getValueOrDefault(source: Observable<T>, defaultValue: T): T =
    getValueOrProvideDefault(source) { defaultValue }

  /** The item [source] has at once on subscription, else the value of [defaultValueProvider]; never waits. */
  @JvmStatic
  fun <T : Any> getValueOrProvideDefault(source: Observable<T>, defaultValueProvider: () -> T): T {
    @Suppress("UNCHECKED_CAST")
    return Observable.ambArray(source as Observable<Any>, Observable.just(NoItemAvailable))
        .map { x -> if (x === NoItemAvailable) defaultValueProvider() else x as T }
        .blockingFirst()
  }
}
