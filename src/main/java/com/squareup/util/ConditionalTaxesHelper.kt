package com.squareup.util

import com.squareup.checkout.DiningOption
import com.squareup.checkout.Tax
import com.squareup.payment.OrderTaxRule
import com.squareup.payment.isDisabledForCustomItem
import com.squareup.payment.isDisabledForNonCustomItem

/** The taxes of an item as the tax rules and the seller's own edits leave them. */
object ConditionalTaxesHelper {
  /**
   * The item's default taxes less those disabled for the item and [diningOption] (on a custom
   * amount item, also those that do not apply to custom amounts), in the default taxes' order.
   */
  @JvmStatic
  fun updateRuleBasedTaxes(
    itemId: String?,
    isCustomAmount: Boolean,
    defaultTaxes: Map<String, Tax>,
    taxRules: List<OrderTaxRule>,
    diningOption: DiningOption?
  ): MutableMap<String, Tax> {
    val result = LinkedHashMap<String, Tax>()
    for ((taxId, tax) in defaultTaxes) {
      val disabled = if (isCustomAmount) {
        tax.isDisabledForCustomItem(taxRules, diningOption)
      } else {
        tax.isDisabledForNonCustomItem(taxRules, itemId ?: "", diningOption)
      }
      if (!disabled) result[taxId] = tax
    }
    return result
  }

  /**
   * The applied taxes: the rule-based ones, except that a tax the seller turned on or off
   * ([userEditedTaxIds]) stays as the seller left it in [appliedTaxes].
   */
  @JvmStatic
  fun updateAppliedTaxes(
    ruleBasedTaxes: Map<String, Tax>,
    appliedTaxes: Map<String, Tax>,
    userEditedTaxIds: Set<String>
  ): MutableMap<String, Tax> {
    val result = LinkedHashMap<String, Tax>()
    for ((taxId, tax) in ruleBasedTaxes) {
      if (taxId !in userEditedTaxIds) result[taxId] = tax
    }
    for ((taxId, tax) in appliedTaxes) {
      if (taxId in userEditedTaxIds) result[taxId] = tax
    }
    return result
  }
}
