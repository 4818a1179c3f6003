package com.squareup.loyaltycheckin

import io.reactivex.Observable

/**
 * API for retrieving the currently selected [LoyaltyBuyerCartBanner]
 * for the loyalty feature.
 */
interface LoyaltyBuyerCartBannerFormatter {
  /**
   * Emits the banner to show on the buyer cart as it changes.
   */
  fun banner(): Observable<LoyaltyBuyerCartBanner>
}
