package com.squareup.transactionhistory.pending

import com.squareup.protos.common.Money
import com.squareup.transactionhistory.TenderInfo
import com.squareup.transactionhistory.requireAtLeastOneNonBlank
import java.util.Date

/**
 * The constructor is private, so instances only come from newPendingTransactionSummary. That
 * factory turns every null into a non-null default.
 */
data class PendingTransactionSummary private constructor(
  /**
   * The client-side id of this transaction.
   */
  val clientId: String,

  /**
   * The id assigned by the server. This id is not always present.
   */
  val serverId: String,

  /**
   * The date of the transaction.
   */
  val date: Date,

  /**
   * The store-and-forward state of the transaction.
   *
   * To tell whether the transaction failed, rely on [PendingTransactionSummary.hasError] instead.
   */
  val storeAndForwardState: StoreAndForwardState,

  /**
   * The amount of the transaction.
   */
  val amount: Money,

  /**
   * Arbitrary text describing the transaction.
   */
  val description: String,

  /**
   * Tender information for the transaction.
   */
  val tenderInfo: List<TenderInfo>,

  /**
   * Whether the transaction is a no-sale.
   */
  val isNoSale: Boolean,

  /**
   * Whether the entire transaction has been voided and is no longer active.
   */
  val isFullyVoided: Boolean,

  /**
   * Whether the transaction has an error.
   */
  val hasError: Boolean
) {

  companion object {
    /**
     * Parameters are nullable so raw fields can be passed straight in. Nulls become an empty
     * string, false, an empty list, or UNTRACKED.
     */
    @Suppress("LongParameterList")
    fun newPendingTransactionSummary(
      clientId: String? = "",
      serverId: String? = "",
      date: Date,
      storeAndForwardState: StoreAndForwardState?,
      amount: Money,
      description: String? = "",
      tenderInfo: List<TenderInfo>? = emptyList(),
      isNoSale: Boolean? = false,
      isFullyVoided: Boolean? = false,
      hasError: Boolean? = false
    ): PendingTransactionSummary {
      // checks if both ids are either blank and/or null
      requireAtLeastOneNonBlank(clientId, serverId)

      // serverId ends up as an empty string when no server id was given.
      return PendingTransactionSummary(
          clientId = clientId.orEmpty(),
          serverId = serverId.orEmpty(),
          date = date,
          storeAndForwardState = storeAndForwardState ?: StoreAndForwardState.UNTRACKED,
          amount = amount,
          description = description.orEmpty(),
          tenderInfo = tenderInfo.orEmpty(),
          isNoSale = isNoSale ?: false,
          isFullyVoided = isFullyVoided ?: false,
          hasError = hasError ?: false
      )
    }
  }
}
