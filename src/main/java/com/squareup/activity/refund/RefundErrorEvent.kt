package com.squareup.activity.refund

import com.squareup.eventstream.v1.EventStream

/**
 * Analytics error event for itemized refunds. Only the description is required, and the code and
 * domain may be omitted.
 */
data class RefundErrorEvent(
  val error_code: String = "",
  val error_domain: String = "",
  val error_description: String
) : RefundEvent(EventStream.Name.ERROR, "Itemized Refunds: Refund Error")
