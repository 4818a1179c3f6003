/*
 * Answers each online checkout restriction by pairing a server feature flag with an account check,
 * so every query is true only when its own flag is enabled and exactly one merchant unit is
 * active. Flags come from Features and merchant units from AccountStatusSettings, both queried on
 * each call with no state kept here.
 */
package com.squareup.onlinestore.restrictions

import com.squareup.server.account.protos.MerchantUnit
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.ENABLE_BUY_LINKS_SILENT_AUTH
import com.squareup.settings.server.Features.Feature.ENABLE_PAY_LINKS_ON_CHECKOUT
import com.squareup.settings.server.Features.Feature.SHOW_BUY_BUTTON
import com.squareup.settings.server.Features.Feature.SHOW_CHECKOUT_LINKS_SETTINGS
import com.squareup.settings.server.Features.Feature.SHOW_ONLINE_CHECKOUT_SETTINGS_V2
import com.squareup.settings.server.Features.Feature.SHOW_PAY_ONLINE_TENDER_OPTION
import javax.inject.Inject

class RealOnlineStoreRestrictions @Inject constructor(
  private val features: Features,
  private val accountStatusSettings: AccountStatusSettings
) : OnlineStoreRestrictions {

  /**
   * Controls whether the Online Checkout settings are available
   * from the app Settings.
   */
  override fun isOnlineCheckoutSettingsEntryEnabled(): Boolean {
    // The && short-circuits, so the merchant units are only read when the flag is on.
    return features.isEnabled(SHOW_CHECKOUT_LINKS_SETTINGS) && isSingleSellerLocationActive()
  }

  /**
   * Controls whether tender cart contains Pay Online
   * tender option.
   */
  override fun isOnlineCheckoutTenderOptionEnabled(): Boolean {
    return features.isEnabled(SHOW_PAY_ONLINE_TENDER_OPTION) && isSingleSellerLocationActive()
  }

  /**
   * Controls whether Online Checkout settings offers
   * the "Buy Button" option.
   */
  override fun isCheckoutLinksBuyButtonEnabled(): Boolean {
    return features.isEnabled(SHOW_BUY_BUTTON) && isSingleSellerLocationActive()
  }

  override fun isBuyLinksWithSilentAuthEnabled(): Boolean {
    return features.isEnabled(ENABLE_BUY_LINKS_SILENT_AUTH) && isSingleSellerLocationActive()
  }

  override fun isOnlineCheckoutPayLinksEnabled(): Boolean {
    return features.isEnabled(ENABLE_PAY_LINKS_ON_CHECKOUT) && isSingleSellerLocationActive()
  }

  override fun isOnlineCheckoutSettingsV2Enabled(): Boolean {
    return features.isEnabled(SHOW_ONLINE_CHECKOUT_SETTINGS_V2) && isSingleSellerLocationActive()
  }

  private fun isSingleSellerLocationActive(): Boolean {
    // A null unit list counts as zero, and a null entry or a null active field falls back to
    // MerchantUnit.DEFAULT_ACTIVE.
    val activeMerchantUnits = accountStatusSettings.getMerchantUnits()
        ?.count { mu -> mu?.active ?: (MerchantUnit.DEFAULT_ACTIVE) } ?: 0
    // Exactly one is required, so zero active units or several (for example 2 of 3 active) both
    // give false.
    return activeMerchantUnits == 1
  }
}
