/*
 * Builds transaction summaries through a factory that checks the two ids and replaces null
 * arguments with empty defaults, so every stored field is non-null. The private constructor means
 * every summary is created through newProcessedTransactionSummary.
 */
package com.squareup.transactionhistory.processed

import com.squareup.protos.common.Money
import com.squareup.transactionhistory.TenderInfo
import com.squareup.transactionhistory.TransactionType
import com.squareup.transactionhistory.requireAtLeastOneNonBlank
import java.util.Date

data class ProcessedTransactionSummary private constructor(
  val clientId: String,
  val serverId: String,
  val date: Date,
  val transactionType: TransactionType,
  val amount: Money,
  val description: String,
  val tenderId: String,
  val tenderInfo: List<TenderInfo>,
  val isAwaitingTip: Boolean,
  val hasExpiringTip: Boolean,
  val isNoSale: Boolean,
  val isFullyVoided: Boolean,
  val hasError: Boolean,
  val hasRelatedTransactions: Boolean,
  val searchMatches: List<TransactionSearchMatch>
) {
  companion object {
    /**
     * Each optional parameter is nullable, so callers may pass null explicitly, and an explicit
     * null gives the same result as leaving the argument out; for example, tenderInfo = null
     * stores emptyList().
     */
    fun newProcessedTransactionSummary(
      clientId: String? = "",
      serverId: String? = "",
      date: Date,
      transactionType: TransactionType,
      amount: Money,
      description: String? = "",
      tenderId: String? = "",
      tenderInfo: List<TenderInfo>? = emptyList(),
      isAwaitingTip: Boolean? = false,
      hasExpiringTip: Boolean? = false,
      isNoSale: Boolean? = false,
      isFullyVoided: Boolean? = false,
      hasError: Boolean? = false,
      hasRelatedTransactions: Boolean? = false,
      searchMatches: List<TransactionSearchMatch>? = emptyList()
    ): ProcessedTransactionSummary {
      // Both ids are checked here as passed in, before any null id becomes an empty string below.
      requireAtLeastOneNonBlank(clientId, serverId)
      return ProcessedTransactionSummary(
        clientId ?: "",
        serverId ?: "",
        date,
        transactionType,
        amount,
        description ?: "",
        tenderId ?: "",
        tenderInfo ?: emptyList(),
        isAwaitingTip ?: false,
        hasExpiringTip ?: false,
        isNoSale ?: false,
        isFullyVoided ?: false,
        hasError ?: false,
        hasRelatedTransactions ?: false,
        searchMatches ?: emptyList()
      )
    }
  }
}
