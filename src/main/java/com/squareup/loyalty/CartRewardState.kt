package com.squareup.loyalty

import android.os.Parcelable
import com.squareup.checkout.Discount
import com.squareup.checkout.HoldsCoupons
import com.squareup.server.account.protos.RewardTier
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable representation of the configured tiers and their applied status in the cart.
 */
@Parcelize data class CartRewardState(
  val rewardTiers: List<RewardTierState>
) : Parcelable {

  /**
   * Holds tokens only from cart coupons matching this tier's definition. The list is empty when
   * none are applied.
   */
  @Parcelize data class RewardTierState(
    val rewardTier: RewardTier,
    val appliedCouponTokens: List<String>
  ) : Parcelable

  /**
   * Each tier needs a coupon definition token or this throws. Null tiers give an empty state, and
   * coupons without tokens are dropped.
   */
  companion object {
    /**
     * For each reward tier in the loyalty settings, collects the coupon tokens of the coupons
     * in the cart that match the tier's coupon definition token.
     */
    fun createCartRewardState(
      holdsCoupons: HoldsCoupons,
      loyaltySettings: LoyaltySettings
    ): CartRewardState =
      CartRewardState(
        loyaltySettings.rewardTiers()?.map { rewardTier ->
          val appliedCouponTokens =
            holdsCoupons.getAllAddedCoupons(rewardTier.coupon_definition_token!!)
              .mapNotNull(Discount::couponToken)

          RewardTierState(rewardTier, appliedCouponTokens)
        }.orEmpty()
      )
  }
}
