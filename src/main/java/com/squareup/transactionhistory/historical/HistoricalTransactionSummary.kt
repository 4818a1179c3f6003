/*
 * Builds immutable transaction summaries through two factories, one for pending and one for
 * processed transactions, as the constructor is private. Both accept nullable arguments with
 * defaults, pass the two ids to requireAtLeastOneNonBlank first, and replace each null with an
 * empty string, empty list or false. The pending factory always sets a store-and-forward state and
 * the processed one always leaves it null, which is what the isPending extension and the
 * comparator's pending-first order read.
 */
package com.squareup.transactionhistory.historical

import com.squareup.protos.common.Money
import com.squareup.transactionhistory.TenderInfo
import com.squareup.transactionhistory.TransactionType
import com.squareup.transactionhistory.pending.StoreAndForwardState
import com.squareup.transactionhistory.processed.TransactionSearchMatch
import com.squareup.transactionhistory.requireAtLeastOneNonBlank

import java.util.Date

/**
 * Summary of a transaction, used as a view model for transaction history.
 */
data class HistoricalTransactionSummary private constructor(
  val clientId: String,
  val serverId: String,
  val date: Date,
  val transactionType: TransactionType,
  val storeAndForwardState: StoreAndForwardState?,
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
     * Fixes fields a pending transaction does not carry: type SALE, empty tenderId, no tip flags,
     * no related transactions and no search matches. A null storeAndForwardState becomes UNTRACKED
     * rather than staying null, so the summary still counts as pending.
     */
    fun newHistoricalSummaryForPendingTransaction(
      clientId: String? = "",
      serverId: String? = "",
      date: Date,
      storeAndForwardState: StoreAndForwardState?,
      amount: Money,
      description: String? = "",
      tenderInfo: List<TenderInfo>? = listOf(),
      isNoSale: Boolean? = false,
      isFullyVoided: Boolean? = false,
      hasError: Boolean? = false
    ): HistoricalTransactionSummary {
      // Checks the raw arguments, before nulls become empty strings below.
      requireAtLeastOneNonBlank(clientId, serverId)

      return HistoricalTransactionSummary(
          clientId = clientId ?: "",
          serverId = serverId ?: "",
          date = date,
          transactionType = TransactionType.SALE,
          storeAndForwardState = storeAndForwardState ?: StoreAndForwardState.UNTRACKED,
          amount = amount,
          description = description ?: "",
          tenderId = "",
          tenderInfo = tenderInfo ?: listOf(),
          isAwaitingTip = false,
          hasExpiringTip = false,
          isNoSale = isNoSale ?: false,
          isFullyVoided = isFullyVoided ?: false,
          hasError = hasError ?: false,
          hasRelatedTransactions = false,
          searchMatches = listOf()
      )
    }

    /**
     * Takes transactionType from the caller and sets storeAndForwardState to null, so isPending is
     * false. searchMatches is not nullable and is stored as given.
     */
    fun newHistoricalSummaryForProcessedTransaction(
      clientId: String? = "",
      serverId: String? = "",
      date: Date,
      transactionType: TransactionType,
      amount: Money,
      description: String? = "",
      tenderId: String? = "",
      tenderInfo: List<TenderInfo>? = listOf(),
      isAwaitingTip: Boolean? = false,
      hasExpiringTip: Boolean? = false,
      isNoSale: Boolean? = false,
      isFullyVoided: Boolean? = false,
      hasError: Boolean? = false,
      hasRelatedTransactions: Boolean? = false,
      searchMatches: List<TransactionSearchMatch> = listOf()
    ): HistoricalTransactionSummary {
      // Same id check as the pending factory, done before any defaulting.
      requireAtLeastOneNonBlank(clientId, serverId)

      return HistoricalTransactionSummary(
          clientId = clientId ?: "",
          serverId = serverId ?: "",
          date = date,
          transactionType = transactionType,
          storeAndForwardState = null,
          amount = amount,
          description = description ?: "",
          tenderId = tenderId ?: "",
          tenderInfo = tenderInfo ?: listOf(),
          isAwaitingTip = isAwaitingTip ?: false,
          hasExpiringTip = hasExpiringTip ?: false,
          isNoSale = isNoSale ?: false,
          isFullyVoided = isFullyVoided ?: false,
          hasError = hasError ?: false,
          hasRelatedTransactions = hasRelatedTransactions ?: false,
          searchMatches = searchMatches
      )
    }
  }
}
