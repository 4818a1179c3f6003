package com.squareup.util

import com.squareup.payment.Order
import com.squareup.payment.OrderAdjustment
import com.squareup.print.sections.SectionUtils

/** The additive taxes of an order, each with what it added, as the receipt sections share them. */
class TaxBreakdown(
  val additiveTaxes: List<OrderAdjustment>
) {
  companion object {
    @JvmStatic fun fromOrder(order: Order) =
      TaxBreakdown(SectionUtils.findAdditiveTaxes(order.getOrderAdjustments()))
  }
}
