package com.squareup.transactionhistory.historical

import com.squareup.transactionhistory.pending.StoreAndForwardState

/**
 * A transaction is pending if it has store-and-forward state
 *
 * If a transaction has no store-and-forward state (ie it's null) it's a normal transaction.
 *
 * More details on store-and-forward states in [StoreAndForwardState]
 */
val HistoricalTransactionSummary.isPending: Boolean
  get() = storeAndForwardState != null

val HistoricalTransactionSummary.isProcessed: Boolean
  get() = !isPending

/**
 * UNTRACKED and other non-null states still count as pending, but only STORED and FORWARDED count
 * as store-and-forward.
 */
val HistoricalTransactionSummary.isStoreAndForward: Boolean
  get() {
    return storeAndForwardState == StoreAndForwardState.STORED || storeAndForwardState == StoreAndForwardState.FORWARDED
  }
