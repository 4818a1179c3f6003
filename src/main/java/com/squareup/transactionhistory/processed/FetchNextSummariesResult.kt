/*
 * Outcome of fetching the next page of summaries: the page's summaries, or a failure message.
 */
package com.squareup.transactionhistory.processed

import com.squareup.receiving.FailureMessage

sealed class FetchNextSummariesResult {
  class Success(val transactionSummaries: List<ProcessedTransactionSummary>) : FetchNextSummariesResult()

  class Failure(val failureMessage: FailureMessage) : FetchNextSummariesResult()
}
