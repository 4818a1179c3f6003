package com.squareup.loyaltycheckin

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * UI representation of a reward tier.
 *
 * @param name The name of the tier as it should be displayed to the customer.
 * @param pointsText Points the buyer has for the current loyalty program formatted for display.
 * @param tierState The state of this reward tier.
 */
@Parcelize
data class Tier(
  val name: String,
  val couponDefinitionToken: String,
  val pointsText: String,
  val tierState: TierState
) : Parcelable {
  /**
   * Sealed, so a when over tier states is exhaustive, and every subtype must itself be Parcelable.
   */
  sealed class TierState : Parcelable {
    /** The buyer can redeem the tier in their cart. */
    @Parcelize
    object Redeemable : TierState()

    /** The buyer has already redeemed the tier in their cart. */
    @Parcelize
    object Redeemed : TierState()

    /** The buyer doesn't have enough points to redeem the tier. */
    @Parcelize
    object NotEnoughPoints : TierState()

    /**
     * The buyer has already redeemed the tier in their cart and more
     * redemptions are possible.
     */
    @Parcelize
    data class RedeemedQuantity(
      val appliedCouponTokens: List<String>,
      val redeemedText: String
    ) : TierState() {
      init {
        // An empty token list throws IllegalStateException, also when rebuilt from a Parcel,
        // because construction runs this init block.
        check(appliedCouponTokens.isNotEmpty())
      }
    }
  }
}
