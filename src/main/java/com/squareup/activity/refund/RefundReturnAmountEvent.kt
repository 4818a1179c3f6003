package com.squareup.activity.refund

import com.squareup.eventstream.v1.EventStream

/** Logged as a SELECT event when the seller chooses to refund an amount. */
object RefundReturnAmountEvent : RefundEvent(EventStream.Name.SELECT, "Issue Refund View: Return Amount")
