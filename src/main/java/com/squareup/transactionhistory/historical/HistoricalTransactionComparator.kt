/*
 * Orders summaries with pending ones before processed ones, then newest date first; equal
 * summaries compare as zero.
 */
package com.squareup.transactionhistory.historical

import java.util.Comparator

object HistoricalTransactionComparator : Comparator<HistoricalTransactionSummary> {
  override fun compare(
    lhs: HistoricalTransactionSummary,
    rhs: HistoricalTransactionSummary
  ): Int {
    if (lhs == rhs) {
      return 0
    }

    var compareValue = 0

    if (lhs.isPending != rhs.isPending) {
      compareValue = if (lhs.isPending) -1 else 1
    }

    if (compareValue == 0) {
      // sort by date descending.
      compareValue = rhs.date.compareTo(lhs.date)
    }

    // Summaries with the same pending status and date return 0.
    return compareValue
  }
}
