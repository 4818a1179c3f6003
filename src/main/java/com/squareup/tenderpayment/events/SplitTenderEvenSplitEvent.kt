package com.squareup.tenderpayment.events

import com.squareup.analytics.RegisterActionName
import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

/**
 * Action event logged when the seller splits what is left of a bill evenly, with the number of
 * splits chosen.
 */
class SplitTenderEvenSplitEvent(
  private val number_of_splits: Long
) : EventStreamEvent(EventStream.Name.ACTION, RegisterActionName.SPLIT_TENDER_EVEN_SPLIT.value)
