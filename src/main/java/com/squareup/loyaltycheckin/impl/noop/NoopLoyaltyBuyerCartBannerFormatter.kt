/*
 * Supplies a buyer cart banner stream that holds no banner, and keeps no state.
 */
package com.squareup.loyaltycheckin.impl.noop

import com.squareup.loyaltycheckin.LoyaltyBuyerCartBanner
import com.squareup.loyaltycheckin.LoyaltyBuyerCartBanner.NoBanner
import com.squareup.loyaltycheckin.LoyaltyBuyerCartBannerFormatter
import io.reactivex.Observable
import javax.inject.Inject

class NoopLoyaltyBuyerCartBannerFormatter @Inject constructor() : LoyaltyBuyerCartBannerFormatter {
  /**
   * Emits NoBanner once and then completes, so subscribers get one value and no later updates.
   */
  override fun banner(): Observable<LoyaltyBuyerCartBanner> {
    return Observable.just(NoBanner)
  }
}
