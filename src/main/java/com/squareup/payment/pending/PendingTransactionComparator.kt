package com.squareup.payment.pending

import com.squareup.transactionhistory.pending.PendingTransactionSummary
import java.util.Comparator

/**
 * Comparator for instances of [PendingTransactionSummary] that sorts by date, with the most recent
 * first.
 */
object PendingTransactionComparator : Comparator<PendingTransactionSummary> {
  /**
   * Arguments are swapped so later dates sort before earlier ones.
   */
  override fun compare(
    lhs: PendingTransactionSummary,
    rhs: PendingTransactionSummary
  ) = rhs.date.compareTo(lhs.date)
}
