/*
 * Holds one reward tier row's display text, coupon tokens and enabled flag, with callbacks that
 * receive the row on removal or redemption.
 */
package com.squareup.ui.crm.v2.profile

import com.squareup.server.account.protos.RewardTier

data class CompactLoyaltyRewardRow(
  val tierProto: RewardTier,
  val title: String,
  val formattedPoints: String,
  val appliedCouponTokens: List<String>,
  val enabled: Boolean,
  val onRewardRowRemoved: (CompactLoyaltyRewardRow) -> Unit,
  val onRewardRowRedeemed: (CompactLoyaltyRewardRow) -> Unit
)
