/*
 * Keeps the customer checkout toggles in preferences and reports each one as on only when the
 * BUYER_CHECKOUT feature is also enabled.
 */
package com.squareup.buyercheckout

import com.f2prateek.rx.preferences2.Preference
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.BUYER_CHECKOUT
import javax.inject.Inject

class RealCustomerCheckoutSettings @Inject constructor(
  private val features: Features,
  @DefaultCustomerCheckoutEnabled private val defaultCustomerCheckoutEnabled: Preference<Boolean>,
  @SkipCartScreenEnabled private val skipCartScreenEnabled: Preference<Boolean>
) : CustomerCheckoutSettings {
  /**
   * && short-circuits, so the preference is not read while the feature is off. For example, a
   * stored true with the feature off returns false.
   */
  override fun isDefaultCustomerCheckoutEnabled() =
    features.isEnabled(BUYER_CHECKOUT) && defaultCustomerCheckoutEnabled.get()

  override fun isSkipCartScreenEnabled() =
    features.isEnabled(BUYER_CHECKOUT) && skipCartScreenEnabled.get()

  /**
   * The setters write the preference without checking the feature, so a value stored now takes
   * effect once BUYER_CHECKOUT is enabled.
   */
  override fun setDefaultCustomerCheckoutEnabled(defaultBuyerCheckoutEnabled: Boolean) {
    defaultCustomerCheckoutEnabled.set(defaultBuyerCheckoutEnabled)
  }

  override fun setSkipCartScreenEnabled(skipCartScreenEnabled: Boolean) {
    this.skipCartScreenEnabled.set(skipCartScreenEnabled)
  }
}
