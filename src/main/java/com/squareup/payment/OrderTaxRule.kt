package com.squareup.payment

import com.squareup.api.items.EnablingActionType
import com.squareup.api.items.ObjectFilter
import com.squareup.checkout.DiningOption
import com.squareup.shared.catalog.models.CatalogTaxRule

/**
 * A catalog tax rule as the cart applies it: for the dining options it names, it disables the taxes
 * of its tax set on the items of its item set. A rule without a tax set or an item set covers
 * nothing.
 */
class OrderTaxRule(rule: CatalogTaxRule) {
  val id: String = rule.id
  private val diningOptionIds: Set<String> = rule.diningOptionIds.toSet()
  private val disables: Boolean = rule.enablingActionType == EnablingActionType.DISABLE
  private val taxConfig = rule.taxSetConfiguration
  private val itemConfig = rule.itemSetConfiguration

  /**
   * True when this rule disables [taxId] on the item [itemId] (a custom amount item when
   * [isCustomAmount]) sold with [diningOption].
   */
  fun disablesTax(
    taxId: String,
    itemId: String?,
    isCustomAmount: Boolean,
    diningOption: DiningOption?
  ): Boolean {
    if (!disables || diningOption == null || diningOption.id !in diningOptionIds) return false
    return coversItem(itemId, isCustomAmount) && coversTax(taxId)
  }

  private fun coversItem(itemId: String?, isCustomAmount: Boolean): Boolean {
    val config = itemConfig ?: return false
    if (isCustomAmount) return config.applies_to_custom_amounts == true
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
