package com.squareup.print.sections

import com.squareup.checkout.Discount
import com.squareup.checkout.Tax
import com.squareup.payment.OrderAdjustment
import com.squareup.api.items.Fee

/** Picks the adjustments of an order that the receipt sections print. */
object SectionUtils {
  @JvmStatic fun findAdditiveTaxes(adjustments: List<OrderAdjustment>): List<OrderAdjustment> =
    adjustments.filter {
      val tax = it.adjustment
      tax is Tax && tax.inclusionType == Fee.InclusionType.ADDITIVE
    }

  /**
   * The sum of the discounts' (negative) applied amounts: the fixed-amount ones when
   * [includeAmountDiscounts], the percentage ones when [includePercentageDiscounts].
   */
  @JvmStatic fun calculateTotalNegativeDiscount(
    adjustments: List<OrderAdjustment>,
    includeAmountDiscounts: Boolean,
    includePercentageDiscounts: Boolean
  ): Long = adjustments
      .filter {
        val discount = it.adjustment
        discount is Discount &&
            (if (discount.rate != null) includePercentageDiscounts else includeAmountDiscounts)
      }
      .sumOf { it.appliedMoney.amount ?: 0L }
}
