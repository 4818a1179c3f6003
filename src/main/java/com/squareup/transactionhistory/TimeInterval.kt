/*
 * Models a time window [start, end) that is either fully open, with both bounds null, or fully
 * bounded. The private constructor forces callers through the two companion factories. The init
 * block rejects a half-set window, a negative start, or an end that is not after the start.
 */
package com.squareup.transactionhistory

import com.squareup.util.Preconditions
import java.util.Date

/**
 * Simple wrapper explicitly defining a time window with inclusive start time and exclusive
 * end time (basically [start, end)).
 */
data class TimeInterval private constructor(
  val startTimeInclusive: Date?,
  val endTimeExclusive: Date?
) {

  init {
    Preconditions.checkState(
        (startTimeInclusive == null && endTimeExclusive == null) ||
            (startTimeInclusive != null && endTimeExclusive != null),
        "Either both of startTimeInclusive=$startTimeInclusive and " +
            "endTimeExclusive=$endTimeExclusive must be null or both must be non-null."
    )
    if (startTimeInclusive != null && endTimeExclusive != null) {
      val endTimeExclusiveMs = endTimeExclusive.time
      val startTimeInclusiveMs = startTimeInclusive.time
      // For example, a start and end both at 1000 ms fail because the window would be empty, while
      // an end at 1001 ms passes.
      Preconditions.checkState(
          !(0 > startTimeInclusiveMs || endTimeExclusiveMs <= startTimeInclusiveMs),
          "startTimeInclusive=$startTimeInclusive must be within " +
              "[0, endTimeExclusive=$endTimeExclusive)."
      )
    }
  }

  companion object {
    fun withNullStartAndEndTime() = TimeInterval(null, null)

    fun withStartAndEndTime(startTimeInclusive: Date, endTimeExclusive: Date) =
        TimeInterval(startTimeInclusive, endTimeExclusive)
  }
}
