package com.squareup.payment

import com.squareup.calc.Adjuster
import com.squareup.checkout.ReturnCart
import com.squareup.money.MoneyMath
import com.squareup.money.plus
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import kotlin.jvm.JvmStatic

object OrderConversionUtils {

  /**
   * Consolidate information about what was sold, returned, and totaled when making this sale.
   *
   * @param saleAdjuster The `Adjuster` that holds information about the sale.
   * @param tipMoney The `Money` that represents the tip amount the user applied to this sale.
   * @param returnCart The `ReturnCart` that holds information about items that were returned.
   * @param currencyCode The `CurrencyCode` that represents the currency the user has selected.
   * @return An `Cart.AmountDetails` object that represents holds tip, sale, return, and net totals.
   */
  @JvmStatic fun getAmountDetails(
    saleAdjuster: Adjuster,
    tipMoney: Money?,
    returnCart: ReturnCart,
    currencyCode: CurrencyCode
  ): Cart.AmountDetails {
    // A missing tip counts as zero in the given currency, so tip_money is always set.
    val tipAmount = tipMoney ?: Money(0, currencyCode)
    val saleAmounts = getSaleAmounts(saleAdjuster, tipAmount, currencyCode)
    val returnAmounts = getReturnAmounts(returnCart, currencyCode)
    // Net is sale minus return, field by field. With an adjuster total of 1,000, a tip of 100 and
    // a return total of 300, sale total is 1,100 and net total is 800.
    return Cart.AmountDetails.Builder()
        .sale(saleAmounts)
        .return_(returnAmounts)
        .net(saleAmounts - returnAmounts)
        .build()
  }

  // Add the tip amount, both to set in the amounts and to include in the total.
  private fun getSaleAmounts(
    adjuster: Adjuster,
    tipAmount: Money,
    currencyCode: CurrencyCode
  ) =
    Cart.Amounts.Builder()
        .total_money(Money(adjuster.total, currencyCode) + tipAmount)
        .tax_money(Money(adjuster.totalCollectedForAllTaxes, currencyCode))
        .discount_money(Money(adjuster.totalCollectedForAllDiscounts, currencyCode))
        .surcharge_money(Money(adjuster.totalCollectedForAllSurcharges, currencyCode))
        .tip_money(tipAmount)
        .build()

  /**
   * Return surcharge is always zero, so net surcharge equals sale surcharge. Return tax and
   * discount are summed from applied amounts; total and tip are used as given.
   */
  private fun getReturnAmounts(
    cart: ReturnCart,
    code: CurrencyCode
  ) =
    Cart.Amounts.Builder()
        .total_money(cart.totalReturnAmount)
        .tax_money(Money(cart.returnTaxes.map { tax -> tax.appliedAmount }.sum(), code))
        .discount_money(Money(cart.returnDiscounts.map { discount -> discount.appliedAmount }.sum(), code))
        .surcharge_money(Money(0, code))
        .tip_money(cart.getTipAmount())
        .build()

  /**
   * Each field is subtracted on its own, so sale and return fields are paired by name.
   */
  private operator fun Cart.Amounts.minus(amounts: Cart.Amounts) =
    Cart.Amounts.Builder()
        .discount_money(MoneyMath.subtractNullSafe(discount_money, amounts.discount_money))
        .total_money(MoneyMath.subtractNullSafe(total_money, amounts.total_money))
        .tax_money(MoneyMath.subtractNullSafe(tax_money, amounts.tax_money))
        .tip_money(MoneyMath.subtractNullSafe(tip_money, amounts.tip_money))
        .surcharge_money(MoneyMath.subtractNullSafe(surcharge_money, amounts.surcharge_money))
        .build()
}
