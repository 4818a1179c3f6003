package com.squareup.payment

import androidx.annotation.VisibleForTesting
import com.squareup.checkout.ReturnCart
import com.squareup.checkout.Tax

/**
 * Tax amount calculations for the items of a [ReturnCart].
 */
object ReturnTaxCalculations {

  /**
   * Total of the returned itemizations carrying [specifiedTax], minus the historical adjustment
   * amounts of the taxes applied in the same or a later phase.
   */
  @JvmStatic
  fun calculateAppliedToAmountForReturn(
    returnCart: ReturnCart,
    specifiedTax: Tax
  ): Long {
    // Starts from the collected amount of every returned item carrying specifiedTax, so an empty
    // cart gives 0.
    var totalAppliedToAmount: Long = 0
    totalAppliedToAmount += getTotalAmountOfItemizationsHavingTaxForReturn(returnCart, specifiedTax)

    for (returnCartItem in returnCart.returnItemsAsCartItems) {
      val itemizationIdsForReturnItem = returnCartItem.itemizedAdjustmentAmountsFromTransactionsHistoryById
      // Only items whose adjustment history holds specifiedTax lose their later-phase tax amounts.
      if (itemizationIdsForReturnItem.containsKey(specifiedTax.id)) {
        // Unlike the method below, this filter keeps specifiedTax itself. For example, items total
        // 1000, history T=80 and a later-phase U=50 gives 1000-80-50=870.
        for (appliedTax in returnCartItem.appliedTaxes.values.filter { tax ->
          compareValues(tax.phase, specifiedTax.phase) >= 0
        }) {
          // Throws if a kept applied tax has no entry in the adjustment history.
          totalAppliedToAmount -= itemizationIdsForReturnItem.get(appliedTax.id)!!
        }
      }
    }

    return totalAppliedToAmount
  }

  /**
   * Like [calculateAppliedToAmountForReturn], but leaves [specifiedTax] itself out of the
   * subtracted adjustment amounts.
   */
  @JvmStatic
  fun calculateAfterApplicationItemizationsTotalAmountForReturn(
    returnCart: ReturnCart,
    specifiedTax: Tax
  ): Long {
    var totalAfterApplicationItemizationsAndTaxesAmount: Long = 0
    totalAfterApplicationItemizationsAndTaxesAmount +=
      getTotalAmountOfItemizationsHavingTaxForReturn(returnCart, specifiedTax)

    // Only look at returned cart items whose historical adjustments contain
    // the specified tax.
    for (returnCartItem in returnCart.returnItemsAsCartItems) {
      val itemizationIdsForReturnItem = returnCartItem.itemizedAdjustmentAmountsFromTransactionsHistoryById
      if (itemizationIdsForReturnItem.containsKey(specifiedTax.id)) {
        // Subtract the other taxes applied in the same or a later phase.
        for (appliedTax in returnCartItem.appliedTaxes.values
          .filter { tax -> tax.id != specifiedTax.id }
          .filter { tax -> compareValues(tax.phase, specifiedTax.phase) >= 0 }) {
          // With the numbers above, only U is taken off: 1000-50=950. Throws if a kept tax has no
          // history entry.
          totalAfterApplicationItemizationsAndTaxesAmount -=
            itemizationIdsForReturnItem.get(appliedTax.id)!!
        }
      }
    }
    return totalAfterApplicationItemizationsAndTaxesAmount
  }

  /**
   * Sum of the amounts collected for the returned items that have [specifiedTax] applied.
   */
  @VisibleForTesting
  @JvmStatic
  fun getTotalAmountOfItemizationsHavingTaxForReturn(
    returnCart: ReturnCart,
    specifiedTax: Tax
  ): Long {
    // Each item adds its full collected amount once, however many taxes it carries.
    return returnCart.returnItems
      .map { returnCartItem ->
        val additionalAmount: Long =
          if (returnCartItem.cartItem.appliedTaxes.values.any { it.id == specifiedTax.id }) {
            returnCartItem.totalAmountCollected.amount
          } else {
            0.toLong()
          }
        additionalAmount
      }
      .sum()
  }
}
