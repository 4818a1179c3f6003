/*
 * Parcelable states of a reward carousel, so any state can be written to a Parcel; the redeeming
 * and redeemed states carry the whole Tier.
 */
package com.squareup.loyaltycheckin

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class RewardCarouselState : Parcelable {
  @Parcelize
  object RewardCarousel : RewardCarouselState()

  /**
   * Refers to its tier by index, with a separate quantity value, rather than holding the Tier
   * itself.
   */
  @Parcelize
  data class EditingRewardTier(val tierIndex: Int, val newQuantity: Int) : RewardCarouselState()

  @Parcelize
  data class RedeemingReward(val tier: Tier) : RewardCarouselState()

  @Parcelize
  data class RewardRedeemed(val tier: Tier) : RewardCarouselState()

  @Parcelize
  object ErrorRedeemingReward : RewardCarouselState()
}
