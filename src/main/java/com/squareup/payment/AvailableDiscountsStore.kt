/*
 * Holds the catalog discounts most recently passed to update, with one instance per logged-in
 * scope, and exposes the fixed-percentage subset and a feature-flag check.
 */
package com.squareup.payment

import com.squareup.checkout.isFixedPercentage
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS
import com.squareup.shared.catalog.models.CatalogDiscount
import javax.inject.Inject

@SingleIn(LoggedInScope::class)
class AvailableDiscountsStore @Inject constructor(
  private val features: Features
) {
  var availableCogsDiscounts: Collection<CatalogDiscount> = emptyList()
    /**
     * Replaced only through update.
     */
    private set

  /**
   * Filtered again on every read, so it always follows the latest update.
   */
  val fixedPercentageDiscounts: List<CatalogDiscount>
    get() = availableCogsDiscounts.filter { it.isFixedPercentage() }

  fun update(cogsDiscounts: Collection<CatalogDiscount>) {
    availableCogsDiscounts = cogsDiscounts
  }

  fun isDiscountApplicationIdEnabled(): Boolean {
    return features.isEnabled(DISCOUNT_APPLY_MULTIPLE_COUPONS)
  }
}
