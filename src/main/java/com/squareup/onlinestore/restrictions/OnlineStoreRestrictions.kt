/*
 * Declares six yes/no queries that decide which online checkout features the app may show or use.
 */
package com.squareup.onlinestore.restrictions

interface OnlineStoreRestrictions {
  fun isOnlineCheckoutSettingsEntryEnabled(): Boolean
  fun isOnlineCheckoutTenderOptionEnabled(): Boolean

  fun isCheckoutLinksBuyButtonEnabled(): Boolean
  fun isBuyLinksWithSilentAuthEnabled(): Boolean
  fun isOnlineCheckoutPayLinksEnabled(): Boolean
  fun isOnlineCheckoutSettingsV2Enabled(): Boolean
}
