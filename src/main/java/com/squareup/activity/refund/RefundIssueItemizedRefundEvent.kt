/*
 * Builds the action event for an itemized refund by comparing the selected rows of a RefundData
 * snapshot against all of its itemization and tip rows, inside the static of() factory.
 */
package com.squareup.activity.refund

import com.squareup.eventstream.v1.EventStream
import com.squareup.quantity.isUnitPriced

/**
 * Event logged when an itemized refund is issued.
 */
data class RefundIssueItemizedRefundEvent(
  val is_all_items: Boolean,
  val is_all_tips: Boolean,
  val reason: String,
  val tender_types: String,
  val contains_unit_priced_item: Boolean
) : RefundEvent(EventStream.Name.ACTION, "Itemized Refunds: Issue Itemized Refund") {
  companion object {
    @JvmStatic
    fun of(refundData: RefundData): RefundIssueItemizedRefundEvent {
      val selectedItemizations = refundData.getReturnItemizations(refundData.selectedIndices)
      // True only when something is selected and the count matches every itemization row;
      // selecting 2 of 3 items gives false.
      val isAllItems = selectedItemizations.isNotEmpty() &&
          selectedItemizations.size == refundData.itemizationDetails.filter { it.isItemization }.size

      val selectedTips = refundData.getReturnTips(refundData.selectedIndices)
      // Same rule for tips: selecting no tips gives false even when the sale had none.
      val isAllTips = selectedTips.isNotEmpty() &&
          selectedTips.size == refundData.itemizationDetails.filter { it.isTip }.size

      // Unit-priced detection looks only at the selected itemizations, not the tips.
      return RefundIssueItemizedRefundEvent(
          is_all_items = isAllItems,
          is_all_tips = isAllTips,
          reason = refundData.refundReason ?: "",
          tender_types = refundData.tenderDetails
              .filter { it.refundMoney.amount > 0 }
              .joinToString(",") { it.type.toString() },
          contains_unit_priced_item = selectedItemizations.isNotEmpty() &&
            selectedItemizations.any { it.itemization.isUnitPriced() }
      )
    }
  }
}
