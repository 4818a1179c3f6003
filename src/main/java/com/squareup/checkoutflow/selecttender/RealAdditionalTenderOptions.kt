/*
 * Satisfies AdditionalTenderOptions by passing through to BuyerCheckoutAdditionalTenderOptions
 * rather than keeping its own list.
 */
package com.squareup.checkoutflow.selecttender

import com.squareup.checkoutflow.customercheckout.BuyerCheckoutAdditionalTenderOptions
import com.squareup.checkoutflow.selecttender.tenderoption.AdditionalTenderOptions
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import javax.inject.Inject

class RealAdditionalTenderOptions @Inject constructor(
  private val buyerCheckoutAdditionalTenderOptions: BuyerCheckoutAdditionalTenderOptions
) : AdditionalTenderOptions {
  /**
   * This getter has no backing field, so it reads the delegate on each access instead of caching a
   * value at injection.
   */
  override val additionalTenderOptions: List<TenderOption>
    get() = buyerCheckoutAdditionalTenderOptions.additionalTenderOptions
}
