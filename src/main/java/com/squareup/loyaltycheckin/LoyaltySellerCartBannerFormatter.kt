package com.squareup.loyaltycheckin

import com.squareup.loyaltycheckin.LoyaltySellerCartBanner.Banner

import io.reactivex.Observable

/**
 * API for retrieving the currently selected [LoyaltySellerCartBanner]
 * for the loyalty feature.
 */
interface LoyaltySellerCartBannerFormatter {
  fun banner(): Observable<LoyaltySellerCartBanner>

  /**
   * True while a Banner is shown. Emits only when this changes between true and false.
   */
  fun isCheckInFlowActive(): Observable<Boolean> {
    return banner()
        .map { it is Banner }
        .distinctUntilChanged()
  }

  /**
   * Synchronous version of [isCheckInFlowActive].
   */
  fun isCheckInFlowActiveSynchronous(): Boolean
}
