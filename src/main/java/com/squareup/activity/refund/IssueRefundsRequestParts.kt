package com.squareup.activity.refund

import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.Refund
import com.squareup.protos.client.bills.ReturnCartDetails
import java.util.UUID

/** One refund for each tender that gives money back, with the refund's reason. */
internal fun createRefundsFromTenderDetails(refundData: RefundData): List<Refund> =
  refundData.tenderDetails
      .filter { it.refundMoney.amount > 0L }
      .map {
        Refund.Builder()
            .refund_id_pair(IdPair.Builder().client_id(UUID.randomUUID().toString()).build())
            .write_only_linked_tender_server_token(it.sourceTenderToken)
            .write_only_amount(it.refundMoney)
            .reason_option(refundData.reasonOption)
            .reason(refundData.refundReason)
            .build()
      }

/**
 * The returned items and tips as a return cart, or null for a refund of an amount, or when no item
 * is selected.
 */
internal fun createReturnCartDetailsOrNull(refundData: RefundData): ReturnCartDetails? {
  if (refundData.refundMode != RefundMode.ITEMS || !refundData.hasSelectedIndices) return null
  val returnLineItems = Cart.ReturnLineItems.Builder()
      .source_bill_server_id(refundData.selectedBillServerToken)
      .return_itemization(refundData.getReturnItemizations(refundData.selectedIndices))
      .return_tip_line_item(refundData.getReturnTips(refundData.selectedIndices))
      .rounding_adjustment(refundData.roundingAdjustment)
      .build()
  return ReturnCartDetails.Builder()
      .cart(Cart.Builder().return_line_items(listOf(returnLineItems)).build())
      .build()
}
