/*
 * Converts between ReturnTipLineItem protos and a flat record of the tip's id pair, applied money,
 * tender token and the id pair of the source tip. Reading pulls fields out of the nested
 * tip_line_item, and writing rebuilds that nesting from the four fields alone.
 */
package com.squareup.checkout

import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.ReturnTipLineItem
import com.squareup.protos.client.bills.TipLineItem
import com.squareup.protos.common.Money

/**
 * A tip to be applied to a return.
 */
data class ReturnTip(
  val idPair: IdPair,
  val amount: Money,
  val tenderServerToken: String,
  val sourceTipLineItemIdPair: IdPair?
) {

  companion object {
    fun fromReturnTipLineItems(lineItems: List<ReturnTipLineItem>): List<ReturnTip> {
      return lineItems.map { fromReturnTipLineItem(it) }
    }

    fun fromReturnTipLineItem(lineItem: ReturnTipLineItem): ReturnTip {
      return ReturnTip(
        lineItem.tip_line_item.tip_line_item_id_pair,
        lineItem.tip_line_item.amounts.applied_money,
        lineItem.tip_line_item.tender_server_token,
        lineItem.source_tip_line_item_id_pair
      )
    }
  }

  fun toReturnTipLineItem(): ReturnTipLineItem {
    // Only applied_money is set in the amounts, so any other amount fields from the source proto
    // are not carried through a round trip.
    val tipLineItem = TipLineItem.Builder()
        .amounts(TipLineItem.Amounts.Builder().applied_money(amount).build())
        .tip_line_item_id_pair(idPair)
        .tender_server_token(tenderServerToken)
        .build()

    return ReturnTipLineItem.Builder()
        .tip_line_item(tipLineItem)
        .source_tip_line_item_id_pair(sourceTipLineItemIdPair)
        .build()
  }
}
