/*
 * Outcome of fetching one full transaction: the transaction itself, or a failure message
 * explaining why.
 */
package com.squareup.transactionhistory.processed

import com.squareup.receiving.FailureMessage

sealed class FetchTransactionResult {
  class Success(val transaction: ProcessedTransaction) : FetchTransactionResult()

  class Failure(val failureMessage: FailureMessage) : FetchTransactionResult()
}
