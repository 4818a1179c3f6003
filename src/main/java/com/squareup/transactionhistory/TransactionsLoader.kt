package com.squareup.transactionhistory

import com.squareup.receiving.FailureMessage
import com.squareup.util.Optional
import io.reactivex.Observable
import java.util.Comparator

/**
 * Paged loader of summaries of type T. loadNext fetches the next batch, cumulativeSummaries emits
 * everything loaded so far, and restart begins loading again.
 */
interface TransactionsLoader<T> {
  /**
   * Sets the desired sort order.
   */
  fun setSortOrder(comparator: Comparator<T>)

  /**
   * Emits a sequence of states to indicate how the sequence of loading is progressing.
   */
  fun loadingSequenceState(): Observable<LoadingSequenceState>

  /**
   * State of the Transaction Loader.
   */
  fun loadingState(): Observable<TransactionsLoaderState>

  /**
   * Requests loading of the next batch of summaries.
   */
  fun loadNext()

  /**
   * Restarts the progression of data loading.
   */
  fun restart()

  /**
   * Gets an observable containing the sequential list of loaded summaries.
   */
  fun cumulativeSummaries(): Observable<List<T>>

  /**
   * Error when loading sequence ends on loading failed.
   */
  fun error(): Observable<Optional<FailureMessage>>
}
