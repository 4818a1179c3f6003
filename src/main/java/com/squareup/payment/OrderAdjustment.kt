package com.squareup.payment

import com.squareup.checkout.Adjustment
import com.squareup.checkout.Discount
import com.squareup.checkout.SubtotalType
import com.squareup.checkout.Tax
import com.squareup.protos.common.Money
import com.squareup.api.items.Fee

/**
 * An adjustment of an order (a discount or a tax) with the amount it applied to the order.
 */
class OrderAdjustment private constructor(
  @JvmField val adjustment: Adjustment,
  @JvmField val appliedMoney: Money
) {
  /** Where the adjustment goes among the order's totals: a discount, or an added or included tax. */
  @JvmField val subtotalType: SubtotalType = when {
    adjustment is Discount -> SubtotalType.DISCOUNT
    adjustment.inclusionType == Fee.InclusionType.INCLUSIVE -> SubtotalType.INCLUSIVE_TAX
    else -> SubtotalType.TAX
  }

  companion object {
    @JvmStatic fun fromDiscount(discount: Discount, appliedMoney: Money) =
      OrderAdjustment(discount, appliedMoney)

    @JvmStatic fun fromTax(tax: Tax, appliedMoney: Money) = OrderAdjustment(tax, appliedMoney)
  }

  /** The adjustment's name, as the cart shows it. */
  val name: String? get() = adjustment.name
}
