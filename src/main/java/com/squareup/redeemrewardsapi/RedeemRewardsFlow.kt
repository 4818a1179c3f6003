package com.squareup.redeemrewardsapi

import com.squareup.container.ContainerTreeKey
import com.squareup.util.Objects

/**
 * Provides the screens of the redeem rewards flow.
 */
interface RedeemRewardsFlow {
  /** Launching the first screen of redeem rewards flow */
  val firstScreen: ContainerTreeKey

  /** Launching redeem points screen */
  val redeemPointsScreen: ContainerTreeKey

  /**
   * Every member is delegated to the object returned by
   * Objects.allMethodsThrowUnsupportedOperation().
   */
  object NotSupported : RedeemRewardsFlow by Objects.allMethodsThrowUnsupportedOperation(
      RedeemRewardsFlow::class.java, "Redeeming rewards is not supported."
  )
}
