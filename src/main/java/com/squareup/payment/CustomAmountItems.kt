package com.squareup.payment

import androidx.annotation.VisibleForTesting
import com.squareup.checkout.CartItem
import com.squareup.checkout.DiningOption
import com.squareup.checkout.Discount
import com.squareup.checkout.OrderVariation
import com.squareup.checkout.Tax
import com.squareup.protos.client.bills.Itemization
import com.squareup.protos.common.Money

/**
 * Creating [CartItem] from price(amount that input in Custom Amount screen) with available taxes and selected dining option.
 */
fun buildCustomAmountItem(
  price: Money,
  availableTaxes: Map<String, Tax>,
  availableTaxRules: List<OrderTaxRule>,
  cartAppliedDiscounts: Map<String, Discount>,
  cartLevelDiningOption: DiningOption?
): CartItem {
  // Only taxes that are enabled, flagged for custom amounts and not disabled by the rules for the
  // dining option are applied.
  val appliedTaxesForCustomAmount: Map<String, Tax> =
    availableTaxes.taxesThatApplyToCustomAmounts(availableTaxRules, cartLevelDiningOption)

  // The custom variation is both the only available option and the selected one, and the entered
  // amount becomes the item's variable price.
  return CartItem.Builder()
      .backingDetails(Itemization.BackingDetails.Builder()
          .available_options(Itemization.BackingDetails.AvailableOptions.Builder()
              .item_variation(listOf(OrderVariation.CUSTOM_ITEM_VARIATION.itemVariation))
              .build())
          .build())
      .appliedDiscounts(cartAppliedDiscounts)
      .selectedVariation(OrderVariation.CUSTOM_ITEM_VARIATION)
      .appliedTaxes(appliedTaxesForCustomAmount)
      .variablePrice(price)
      .build()
}

/**
 * Returns a subset of the taxes that are enabled and flagged to apply to custom amounts, keyed
 * by tax id.
 *
 * Removes any taxes that were disabled for this custom item even if otherwise applicable.
 */
@VisibleForTesting
fun Map<String, Tax>.taxesThatApplyToCustomAmounts(
  availableTaxRules: List<OrderTaxRule>,
  cartLevelDiningOption: DiningOption?
): Map<String, Tax> {
  // If two taxes share an id, associateBy keeps the later one.
  return values
      .filter {
        // The rule check runs only for taxes that pass the first two checks.
        it.enabled
            && it.appliesToCustomAmounts
            && !it.isDisabledForCustomItem(
            availableTaxRules, cartLevelDiningOption
        )
      }
      .associateBy { it.id }
}
