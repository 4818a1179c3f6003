@file:JvmName("RewardAdapterKt")

package com.squareup.loyalty.ui

import com.squareup.protos.client.loyalty.RewardTier
import com.squareup.server.account.protos.RewardTier as ServerRewardTier

/**
 * Converts between the account reward tier proto and the client loyalty reward tier proto.
 */
fun ServerRewardTier.toRewardTier(): RewardTier {
  // Only the coupon definition token, name and points are copied into the builder.
  return RewardTier.Builder()
    .coupon_definition_token(coupon_definition_token)
    .name(name)
    .points(points)
    .build()
}

/**
 * The reverse mapping copies the same three fields.
 */
fun RewardTier.toRewardTier(): ServerRewardTier {
  return ServerRewardTier.Builder()
    .coupon_definition_token(coupon_definition_token)
    .name(name)
    .points(points)
    .build()
}
