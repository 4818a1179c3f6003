package com.squareup.transactionhistory.pending

/**
 * Where a transaction stands in store-and-forward: stored on the device, forwarded to the server,
 * or not tracked by store-and-forward at all.
 */
enum class StoreAndForwardState {
  STORED,
  FORWARDED,
  UNTRACKED
}
