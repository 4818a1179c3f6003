package com.squareup.queue.sqlite

import androidx.annotation.VisibleForTesting

object QueueStores {
  // Minimum age, in milliseconds, before an entry counts as ripened.
  @VisibleForTesting
  const val RIPENED_PAYMENT_MINIMUM_MS: Int = 2000
}
