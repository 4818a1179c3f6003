/*
 * Supplies a seller cart banner stream with no banner and reports the check-in flow as inactive,
 * keeping nothing between calls.
 */
package com.squareup.loyaltycheckin.impl.noop

import com.squareup.loyaltycheckin.LoyaltySellerCartBanner
import com.squareup.loyaltycheckin.LoyaltySellerCartBannerFormatter
import io.reactivex.Observable
import javax.inject.Inject

class NoopLoyaltySellerCartBannerFormatter @Inject constructor()
  : LoyaltySellerCartBannerFormatter {
  override fun banner(): Observable<LoyaltySellerCartBanner> {
    // A one-item stream that completes at once, so no later banner can reach subscribers.
    return Observable.just(LoyaltySellerCartBanner.NoBanner)
  }

  override fun isCheckInFlowActiveSynchronous(): Boolean = false
}
