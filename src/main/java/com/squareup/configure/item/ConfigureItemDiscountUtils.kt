@file:JvmName("ConfigureItemDiscountUtils")

package com.squareup.configure.item

import com.squareup.checkout.Adjustment
import com.squareup.checkout.Discount
import com.squareup.checkout.toAppliedDiscount
import com.squareup.shared.catalog.models.CatalogDiscount

fun toggleableDiscountsForItem(
  discountsAppliedAtCartScopeById: Map<String?, Discount>,
  availableFixedPercentageDiscounts: List<CatalogDiscount>,
  discountsAppliedToItemById: Map<String?, Discount>,
  isCompAllowed: Boolean,
  isDiscountApplicationIdEnabled: Boolean
): Map<String?, Discount> {
  // Insertion order is kept, and a later put with the same id replaces the earlier entry, so
  // item-scoped discounts override catalog ones, which override cart ones.
  val discountsInOrder: MutableMap<String?, Discount> = LinkedHashMap()

  // Discounts applied at cart scope that can be applied per-item.
  discountsInOrder.putAll(
      discountsAppliedAtCartScopeById.filterValues { it.canBeAppliedPerItem() && !it.isCoupon }
  )

  // Fixed percentage catalog discounts, applied at item scope.
  availableFixedPercentageDiscounts
      .map {
        it.toAppliedDiscount(Discount.Scope.ITEMIZATION, isDiscountApplicationIdEnabled)
      }
      .associateByTo(discountsInOrder) { it.id }

  // Discounts applied at item scope.
  discountsInOrder.putAll(
      discountsAppliedToItemById.filterValues { it.canBeAppliedPerItem() && !it.isCoupon }
  )

  if (isCompAllowed) {
    discountsInOrder.values.removeAll { it.isComp }
  }

  // Sort the discounts into display order.
  return Adjustment.sortToDisplayOrder(discountsInOrder)
}

/**
 * Returns a new [Discount] scoped at the item level when [applied], otherwise the existing
 * [Discount] from [appliedDiscounts].
 *
 * @param availablePerItemDiscountsInOrder the discounts that can be applied to this item
 * @param appliedDiscounts the discounts already applied
 * @param discountId the ID of the discount
 */
fun getItemScopedDiscount(
  availablePerItemDiscountsInOrder: Map<String?, Discount>,
  appliedDiscounts: Map<String?, Discount>,
  discountId: String,
  applied: Boolean
): Discount {
  return if (applied) {
    // When applied, discountId must be in the available map or the !! throws; otherwise getValue
    // throws NoSuchElementException if it is absent.
    Discount.Builder(
        availablePerItemDiscountsInOrder[discountId]!!
    )
        .scope(Discount.Scope.ITEMIZATION)
        .build()
  } else {
    appliedDiscounts.getValue(discountId)
  }
}
