package com.squareup.transactionhistory.historical

/**
 * Contract for updating transactions that have already been loaded.
 */
interface HistoricalTransactionsUpdater {
  /**
   * Updates an already-loaded summary matching [summary].
   *
   * Returns true if a replacement is found, false otherwise.
   */
  fun update(summary: HistoricalTransactionSummary): Boolean

  /**
   * Like [update], except it may also add [summary] when no loaded summary matches it.
   */
  fun updateOrAdd(summary: HistoricalTransactionSummary): Boolean
}
