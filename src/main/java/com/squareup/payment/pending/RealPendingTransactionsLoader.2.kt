package com.squareup.payment.pending

import com.squareup.transactionhistory.pending.PendingTransactionSummary
import java.util.Comparator

/**
 * Treats every pair as equal, so a stable sort keeps the input order unchanged.
 */
val NO_OP_COMPARATOR =
  Comparator<PendingTransactionSummary> { pending1, pending2 -> 0 }
