package com.squareup.papersignature.analytics

import com.squareup.analytics.event.ViewEvent

/** Tips settled from a bill's detail: [eventName] says whether a quick tip option was used. */
class SettledTipsFromTransactionViewEvent(
  eventName: String,
  @JvmField val with_search: Boolean
) : ViewEvent(eventName)
