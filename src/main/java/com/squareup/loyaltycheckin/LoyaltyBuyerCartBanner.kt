package com.squareup.loyaltycheckin

import com.squareup.comms.protos.seller.LoyaltyCartBanner

/**
 * Represents the state of the buyer cart's banner for the loyalty feature.
 */
sealed class LoyaltyBuyerCartBanner {
  object NoBanner : LoyaltyBuyerCartBanner() {
    override fun toProto(): LoyaltyCartBanner? {
      return null
    }
  }

  data class Banner(val banner: LoyaltyCartBanner) : LoyaltyBuyerCartBanner() {
    override fun toProto(): LoyaltyCartBanner {
      return banner
    }
  }

  /**
   * Only NoBanner returns null, so callers must handle a missing proto.
   */
  abstract fun toProto(): LoyaltyCartBanner?
}
