/*
 * Decides whether a tax is switched off for one cart line, either a custom amount or a catalog
 * item. Both public extensions call one private check: a custom-amount test first, then a search
 * of the order's tax rules for the selected dining option.
 */
package com.squareup.payment

import com.squareup.api.items.EnablingActionType
import com.squareup.checkout.DiningOption
import com.squareup.checkout.Tax

fun Tax.isDisabledForCustomItem(
  availableTaxRules: List<OrderTaxRule>,
  diningOption: DiningOption?
): Boolean =
  isDisabledForItem(this, availableTaxRules, null, /* isCustom= */ true, diningOption)

fun Tax.isDisabledForNonCustomItem(
  availableTaxRules: List<OrderTaxRule>,
  itemId: String,
  diningOption: DiningOption?
): Boolean =
  isDisabledForItem(this, availableTaxRules, itemId, /* isCustom= */ false, diningOption)

private fun isDisabledForItem(
  tax: Tax,
  availableTaxRules: List<OrderTaxRule>,
  itemIdOrNull: String?,
  isCustom: Boolean,
  diningOption: DiningOption?
): Boolean {
  // A custom line is disabled whenever the tax doesn't cover custom amounts, before any dining
  // option or rule is considered.
  if (isCustom &&
      !tax.appliesToCustomAmounts
  ) {
    return true
  }

  // If no dining option has been selected, we always default to enabled
  if (diningOption != null) {
    availableTaxRules
        .filter {
          it.doesTaxRuleApply(itemIdOrNull, isCustom, tax, diningOption)

        }
        .firstOrNull()
        ?.let {
          // Only the first matching rule is used, and it must be DISABLE; any other action type
          // throws instead of enabling the tax.
          if (it.enablingActionType != EnablingActionType.DISABLE) {
            throw IllegalStateException("Point of Sale only supports DISABLE tax rules.")

          }
          return true
        }
  }
  return false
}
