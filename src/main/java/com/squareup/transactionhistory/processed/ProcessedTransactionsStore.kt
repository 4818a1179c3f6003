package com.squareup.transactionhistory.processed

import com.squareup.transactionhistory.Configuration
import io.reactivex.Single

/**
 * Fetches pages of processed transaction summaries and single processed transactions.
 */
interface ProcessedTransactionsStore {
  /**
   * Sets a new configuration.
   */
  fun configureWith(configuration: Configuration): Boolean

  /**
   * Fetches the next page of transaction summaries.
   */
  fun fetchNextSummaries(): Single<FetchNextSummariesResult>

  /**
   * Fetches the full transaction with the given server ID.
   */
  fun fetchTransaction(transactionServerId: String): Single<FetchTransactionResult>
}
