package com.squareup.loyaltycheckin

import io.reactivex.Observable

interface LoyaltyFrontOfTransactionSetting {
  fun setValueLocallyInternal(enabledLocally: Boolean)

  /**
   * A snapshot of the current state. Use valuesStream to follow changes.
   */
  val value: Boolean

  val valuesStream: Observable<Boolean>

  /**
   * Returns whether the feature flag is on.
   */
  fun featureFlagOn(): Boolean
}
