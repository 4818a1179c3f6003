@file:JvmName("TransactionIdsKt")

package com.squareup.transactionhistory

import com.squareup.transactionhistory.historical.HistoricalTransactionSummary

val HistoricalTransactionSummary.transactionIds: TransactionIds
  get() {
    // Throws when this summary's clientId and serverId are both blank.
    return TransactionIds(clientId, serverId)
  }

/** Whether both summaries carry the same client, server and tender ids. */
fun HistoricalTransactionSummary.allIdsEqual(other: HistoricalTransactionSummary): Boolean =
  clientId == other.clientId && serverId == other.serverId && tenderId == other.tenderId
