package com.squareup.payment

import com.squareup.checkout.Adjustment
import com.squareup.checkout.Discount
import com.squareup.checkout.Tax
import com.squareup.protos.common.Money

/**
 * An adjustment of an order (a discount or a tax) with the amount it applied to the order.
 */
class OrderAdjustment private constructor(
  @JvmField val adjustment: Adjustment,
  @JvmField val appliedMoney: Money
) {
  companion object {
    @JvmStatic fun fromDiscount(discount: Discount, appliedMoney: Money) =
      OrderAdjustment(discount, appliedMoney)

    @JvmStatic fun fromTax(tax: Tax, appliedMoney: Money) = OrderAdjustment(tax, appliedMoney)
  }

  /** The adjustment's name, as the cart shows it. */
  val name: String? get() = adjustment.name
}
