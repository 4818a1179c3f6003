/*
 * Builds and draws the subtotal and adjustment lines of a return receipt. fromReturnCart negates
 * the amounts from a ReturnCart and formats them with ReceiptFormatter. renderBitmap then prints
 * the subtotal, taxes, tip and rounding in that order, between a divider and spacing.
 */
package com.squareup.print.sections

import com.squareup.checkout.CartItem
import com.squareup.checkout.ReturnCart
import com.squareup.checkout.ReturnTax
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.payment.OrderAdjustment
import com.squareup.print.ReceiptFormatter
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money

data class ReturnSubtotalAndAdjustmentsSection(
  val subtotal: LabelAmountPair?,
  val additiveTaxes: List<LabelAmountPair>,
  val tip: LabelAmountPair?,
  val swedishRounding: LabelAmountPair?,
) {
  /**
   * Adds the taxes first, then the tip and rounding only when they are non-null, which fixes the
   * order in which they print.
   */
  private fun getNonNullAdjustments() =
    listOf<LabelAmountPair>().toMutableList().apply {
      addAll(additiveTaxes)
      tip?.let(::add)
      swedishRounding?.let(::add)
    }

  fun renderBitmap(builder: ThermalBitmapBuilder) {
    builder.lightDivider()
    builder.smallSpace()
    builder.titleAndAmount(subtotal)
    getNonNullAdjustments().forEach(
        action = builder::titleAndAmount
    )
    builder.smallSpace()
  }

  companion object {
    @JvmStatic
    fun fromReturnCart(
      formatter: ReceiptFormatter,
      returnCart: ReturnCart
    ): ReturnSubtotalAndAdjustmentsSection {
      val additiveTaxes =
        formatAdditiveTaxes(formatter, returnCart.additiveReturnTaxes, returnCart.currencyCode)

      // Adds the base amounts of items that are not voided to the return discounts amount. For
      // example, items of 1000 and 500 with a discount amount of 200 give 1700, and the subtotal
      // becomes -1700.
      val taxedItemAmount =
        calculateSubtotalAmount(returnCart.returnItemsAsCartItems) +
            returnCart.returnDiscountsAmount.amount

      val subtotalMoney = MoneyBuilder.of(-taxedItemAmount, returnCart.currencyCode)
      return ReturnSubtotalAndAdjustmentsSection(
          formatter.returnSubtotal(subtotalMoney),
          additiveTaxes,
          formatter.tipOrNullIfZero(MoneyMath.negate(returnCart.getTipAmount())),
          formatter.swedishRoundingOrNullIfZero(returnCart.swedishRoundingAdjustment)
      )
    }

    private fun formatAdditiveTaxes(
      formatter: ReceiptFormatter,
      additiveTaxes: List<ReturnTax>,
      currencyCode: CurrencyCode
    ) = additiveTaxes.map {
      // Negates each applied tax amount so that returned taxes print as negative adjustments.
      OrderAdjustment.fromTax(it.tax, Money(-it.appliedAmount, currencyCode))
    }.map(formatter::formatAdditiveTax)

    private fun calculateSubtotalAmount(items: List<CartItem>): Long =
      items.filter { !it.isVoided }.map { it.baseAmount() }.sum()
  }
}
