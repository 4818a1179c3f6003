package com.squareup.transactionhistory

import com.squareup.receiving.FailureMessage
import com.squareup.util.Optional
import io.reactivex.Observable

/**
 * A TransactionsLoader whose results can also be narrowed by a Configuration.
 */
interface ConfigurableTransactionsLoader<T> : TransactionsLoader<T> {
  /**
   * Configures the loader with the given [configuration] and returns whether it was applied.
   */
  fun configureWith(configuration: Configuration): Boolean

  override fun cumulativeSummaries(): Observable<List<T>>

  override fun error(): Observable<Optional<FailureMessage>>

  override fun restart()
}
