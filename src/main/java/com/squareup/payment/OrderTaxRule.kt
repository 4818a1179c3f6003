package com.squareup.payment

import com.squareup.api.items.EnablingActionType
import com.squareup.api.items.ObjectFilter
import com.squareup.checkout.DiningOption
import com.squareup.checkout.Tax
import com.squareup.shared.catalog.models.CatalogTaxRule

/**
 * A catalog tax rule as the cart applies it: for the dining options it names, its action
 * ([enablingActionType]) applies to the taxes of its tax set on the items of its item set. A rule
 * without a tax set or an item set applies to nothing.
 */
class OrderTaxRule(rule: CatalogTaxRule) {
  val id: String = rule.id
  val enablingActionType: EnablingActionType = rule.enablingActionType
  private val diningOptionIds: Set<String> = rule.diningOptionIds.toSet()
  private val taxConfig = rule.taxSetConfiguration
  private val itemConfig = rule.itemSetConfiguration

  /**
   * True when this rule applies to [tax] on the item [itemId] (a custom amount item when
   * [isCustom]) sold with [diningOption].
   */
  fun doesTaxRuleApply(
    itemId: String?,
    isCustom: Boolean,
    tax: Tax,
    diningOption: DiningOption
  ): Boolean = diningOption.id in diningOptionIds && coversItem(itemId, isCustom) && coversTax(tax.id)

  private fun coversItem(itemId: String?, isCustom: Boolean): Boolean {
    val config = itemConfig ?: return false
    if (isCustom) return config.applies_to_custom_amounts == true
    return when (config.filter) {
      ObjectFilter.ALL -> true
      ObjectFilter.INCLUDE -> config.item.any { it.id == itemId }
      null -> false
    }
  }

  private fun coversTax(taxId: String): Boolean {
    val config = taxConfig ?: return false
    return when (config.filter) {
      ObjectFilter.ALL -> true
      ObjectFilter.INCLUDE -> config.tax.any { it.id == taxId }
      null -> false
    }
  }
}
