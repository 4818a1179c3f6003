package com.squareup.transactionhistory

/**
 * Where a loader is in its sequence of loads: not yet started, loading batches, or done (no more
 * batches to load).
 */
enum class LoadingSequenceState {
  START,
  ACTIVE,
  FINISHED
}
