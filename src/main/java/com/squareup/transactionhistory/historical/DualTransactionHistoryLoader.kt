package com.squareup.transactionhistory.historical

import com.squareup.transactionhistory.Configuration
import com.squareup.transactionhistory.TransactionsLoader

import io.reactivex.Observable

/**
 * Pairs a transaction loader with an updater; setCurrentLoader switches the selected loader, and
 * currentLoader emits each selection.
 */
interface DualTransactionHistoryLoader :
  TransactionsLoader<HistoricalTransactionSummary>,
  HistoricalTransactionsUpdater {
  /**
   * Emits the currently selected loader.
   */
  fun currentLoader(): Observable<SelectedLoader>

  /**
   * Sets which loader is currently selected.
   */
  fun setCurrentLoader(loader: SelectedLoader)

  /**
   * Configures the loader used for search results.
   */
  fun configureSearchResultsLoader(configuration: Configuration): Boolean

  override fun updateOrAdd(summary: HistoricalTransactionSummary): Boolean

  override fun update(summary: HistoricalTransactionSummary): Boolean
}
