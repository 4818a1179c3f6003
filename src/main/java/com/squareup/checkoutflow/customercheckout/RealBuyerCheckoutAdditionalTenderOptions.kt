/*
 * Supplies the extra tender options for buyer checkout by reading the enabled flag on every
 * access. When the flag is on, it asks the lazily created factory for its key, so the factory is
 * only built once the feature is enabled.
 */
package com.squareup.checkoutflow.customercheckout

import com.squareup.buyercheckout.SelectMethodBuyerCheckoutEnabled
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import dagger.Lazy
import javax.inject.Inject

/**
 * Includes buyer checkout as an additional tender option while
 * [selectMethodBuyerCheckoutEnabled] is enabled.
 */
class RealBuyerCheckoutAdditionalTenderOptions @Inject constructor(
  private val selectMethodBuyerCheckoutEnabled: SelectMethodBuyerCheckoutEnabled,
  private val factory: Lazy<BuyerCheckoutTenderOptionFactory>
) : BuyerCheckoutAdditionalTenderOptions {
  override val additionalTenderOptions: List<TenderOption>
    get() = if (selectMethodBuyerCheckoutEnabled.isEnabled) {
      listOf(factory.get().tenderOptionKey)
    } else {
      // When the flag is off, the list is empty and only the default options remain.
      emptyList()
    }
}
