/*
 * Builds event-stream events for refunds. issueRefundEvent and refundModeEvent pick an itemized or
 * amount event from the RefundMode, and refundErrorEvent wraps a localized error description. Both
 * when expressions cover exactly the two modes, so a new mode must be added to each.
 */
package com.squareup.activity.refund

import com.squareup.activity.refund.RefundMode.AMOUNT
import com.squareup.activity.refund.RefundMode.ITEMS
import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

abstract class RefundEvent(
  val name: EventStream.Name,
  val value: String
) : EventStreamEvent(name, value) {

  companion object {
    @JvmStatic
    fun issueRefundEvent(refundData: RefundData): RefundEvent =
      when (refundData.refundMode) {
        ITEMS -> RefundIssueItemizedRefundEvent.of(refundData)
        AMOUNT -> RefundIssueAmountRefundEvent.of(refundData)
      }

    @JvmStatic
    fun refundModeEvent(refundMode: RefundMode): RefundEvent =
      when (refundMode) {
        ITEMS -> RefundReturnItemsEvent
        AMOUNT -> RefundReturnAmountEvent
      }

    @JvmStatic
    fun refundErrorEvent(localizedDescription: String) = RefundErrorEvent(
        error_description = localizedDescription
    )
  }
}
