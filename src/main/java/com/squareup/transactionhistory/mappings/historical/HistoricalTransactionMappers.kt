/*
 * Converts pending and processed transaction models into the shared historical model, so both
 * sources can be shown through one type. A full transaction carries over only its bill history. A
 * summary is rebuilt field by field through a separate factory on HistoricalTransactionSummary for
 * each source kind. The list helpers run each element, in order, through the single-summary
 * converter.
 */
package com.squareup.transactionhistory.mappings.historical

import com.squareup.transactionhistory.historical.HistoricalTransaction
import com.squareup.transactionhistory.historical.HistoricalTransactionSummary
import com.squareup.transactionhistory.pending.PendingTransaction
import com.squareup.transactionhistory.pending.PendingTransactionSummary
import com.squareup.transactionhistory.processed.ProcessedTransaction
import com.squareup.transactionhistory.processed.ProcessedTransactionSummary

fun PendingTransaction.toHistoricalTransaction(): HistoricalTransaction {
  return HistoricalTransaction(billHistory)
}

/**
 * Both list extensions erase to the same JVM signature, List in and List out, so each needs its
 * own JVM name to compile side by side.
 */
@JvmName("fromPendingToHistoricalTransactionSummaries")
fun List<PendingTransactionSummary>.toHistoricalTransactionSummaries(): List<HistoricalTransactionSummary> {
  return map { it.toHistoricalTransactionSummary() }
}

fun PendingTransactionSummary.toHistoricalTransactionSummary(): HistoricalTransactionSummary {
  // Arguments are positional, so their order must match the factory's parameters. A pending
  // summary supplies a store-and-forward state but no transaction type, tender id, tip,
  // related-transaction or search-match data.
  return HistoricalTransactionSummary.newHistoricalSummaryForPendingTransaction(
      clientId,
      serverId,
      date,
      storeAndForwardState,
      amount,
      description,
      tenderInfo,
      isNoSale,
      isFullyVoided,
      hasError
  )
}

fun ProcessedTransaction.toHistoricalTransaction(): HistoricalTransaction {
  return HistoricalTransaction(billHistory)
}

@JvmName("fromProcessedToHistoricalTransactionSummaries")
fun List<ProcessedTransactionSummary>.toHistoricalTransactionSummaries(): List<HistoricalTransactionSummary> {
  return map { it.toHistoricalTransactionSummary() }
}

fun ProcessedTransactionSummary.toHistoricalTransactionSummary(): HistoricalTransactionSummary {
  // Unlike the pending path, this passes the transaction type, tender id, tip flags,
  // related-transaction flag and search matches; the order must match the factory's parameters.
  return HistoricalTransactionSummary.newHistoricalSummaryForProcessedTransaction(
      clientId,
      serverId,
      date,
      transactionType,
      amount,
      description,
      tenderId,
      tenderInfo,
      isAwaitingTip,
      hasExpiringTip,
      isNoSale,
      isFullyVoided,
      hasError,
      hasRelatedTransactions,
      searchMatches
  )
}
