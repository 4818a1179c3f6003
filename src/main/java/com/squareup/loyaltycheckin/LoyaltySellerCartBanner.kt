package com.squareup.loyaltycheckin

/**
 * Represents the state of the seller cart's banner for the loyalty feature.
 */
sealed class LoyaltySellerCartBanner {
  /**
   * Two states only: no seller banner, or a banner with display text.
   */
  object NoBanner : LoyaltySellerCartBanner()
  data class Banner(val text: String) : LoyaltySellerCartBanner()
}
