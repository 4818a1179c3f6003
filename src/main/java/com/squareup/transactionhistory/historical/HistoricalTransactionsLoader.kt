package com.squareup.transactionhistory.historical

import com.squareup.transactionhistory.TransactionsLoader
import io.reactivex.Observable
import java.util.Comparator

/**
 * Loads historical transactions and allows consumers to manipulate them.
 */
interface HistoricalTransactionsLoader
  : TransactionsLoader<HistoricalTransactionSummary>, HistoricalTransactionsUpdater {

  /**
   * Loads the next set of historical transactions.
   */
  override fun loadNext()

  /**
   * A running list of the transactions loaded so far.
   */
  override fun cumulativeSummaries(): Observable<List<HistoricalTransactionSummary>>

  /**
   * Sets the sort order applied to the loaded transactions.
   */
  override fun setSortOrder(comparator: Comparator<HistoricalTransactionSummary>)
}
