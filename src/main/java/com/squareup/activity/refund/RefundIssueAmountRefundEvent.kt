/*
 * Builds the action event for an amount-based refund from a RefundData snapshot via the static
 * of() factory.
 */
package com.squareup.activity.refund

import com.squareup.eventstream.v1.EventStream

/**
 * Event logged when an amount based refund is issued.
 */
data class RefundIssueAmountRefundEvent(
  val is_full_refund: Boolean,
  val reason: String,
  val tender_types: String
) : RefundEvent(EventStream.Name.ACTION, "Itemized Refunds: Issue Amount Based Refund") {
  /**
   * Full refund means refundMoney equals refundableAmount exactly; tender_types lists only tenders
   * refunding more than zero, comma-joined.
   */
  companion object {
    @JvmStatic
    fun of(refundData: RefundData) = RefundIssueAmountRefundEvent(
        is_full_refund = refundData.refundMoney == refundData.refundableAmount,
        reason = refundData.refundReason ?: "",
        tender_types = refundData.tenderDetails
            .filter { it.refundMoney.amount > 0 }
            .joinToString(",") { it.type.toString() }
    )
  }
}
