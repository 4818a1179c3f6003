package com.squareup.papersignature.analytics

import com.squareup.analytics.event.ViewEvent

/** Tips settled together from the bulk settle screen, with how they were entered and sorted. */
class SettledTipsFromBatchViewEvent(
  @JvmField val did_search: Boolean,
  @JvmField val settled_tenders: Int,
  @JvmField val remaining_tenders: Int,
  @JvmField val expiring_tenders: Int,
  @JvmField val typed_in: Int,
  @JvmField val used_quick_tip: Int,
  @JvmField val sort_method: String
) : ViewEvent("Settled Tips From Batch")
