@file:JvmName("TransactionHistoriesKt")

package com.squareup.transactionhistory

import com.squareup.transactionhistory.historical.HistoricalTransactionSummary

const val EMPTY_ID = ""
const val EMPTY_DESCRIPTION = ""

/**
 * throws when both [clientId] and [serverId] are null or blank
 */
fun requireAtLeastOneNonBlank(clientId: String?, serverId: String?) {
  check(!clientId.isNullOrBlank() || !serverId.isNullOrBlank()) {
    "At least one of clientId or serverId must be non-blank."
  }
}

/**
 * Whether the [HistoricalTransactionSummary.clientId] or the
 * [HistoricalTransactionSummary.serverId] of [lhs] and [rhs] are equal.
 * The matched id has to be non-blank.
 */
fun atLeastOneIdEqualAndNonBlank(
  lhs: HistoricalTransactionSummary,
  rhs: HistoricalTransactionSummary
): Boolean {
  // Equal ids only count when non-blank, so two summaries whose matching ids are blank are not
  // treated as the same.
  return (lhs.clientId == rhs.clientId && lhs.clientId.isNotBlank()) ||
      (lhs.serverId == rhs.serverId && lhs.serverId.isNotBlank())
}

/**
 * Whether all [HistoricalTransactionSummary]s' ids between [lhs] and [rhs] are equal.
 */
fun allIdsEqual(
  lhs: HistoricalTransactionSummary,
  rhs: HistoricalTransactionSummary
): Boolean {
  // Stricter than atLeastOneIdEqualAndNonBlank: tenderId must also match, and blank ids count as
  // equal here.
  return (lhs.clientId == rhs.clientId &&
      lhs.serverId == rhs.serverId &&
      lhs.tenderId == rhs.tenderId)
}
