package com.squareup.activity.refund

import com.squareup.eventstream.v1.EventStream

/**
 * Selection event that logs the refund reason, carried in detail.
 */
data class RefundReasonEvent(
    val detail: String
) : RefundEvent(EventStream.Name.SELECT, "Issue Refund View: Refund Reason")
