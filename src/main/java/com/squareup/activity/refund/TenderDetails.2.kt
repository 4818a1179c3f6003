package com.squareup.activity.refund

import com.squareup.money.MaxMoneyScrubber
import com.squareup.protos.common.Money

/**
 * Clamps the [MaxMoneyScrubber] for this tender, to either the max amount available or the
 * refund amount, depending on the editability of the tender.
 */
fun MaxMoneyScrubber.setMaxForRefundTender(
  maxAmountAvailable: Money,
  tenderDetail: TenderDetails
) {
  // Non-editable tenders are capped at their fixed refund amount instead of the full available
  // amount.
  max = if (tenderDetail.editable) maxAmountAvailable else tenderDetail.refundMoney
}
