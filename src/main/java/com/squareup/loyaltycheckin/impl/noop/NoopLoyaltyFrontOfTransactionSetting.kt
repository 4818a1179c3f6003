/*
 * Reports the front-of-transaction setting as off everywhere: the flag check, the current value
 * and the stream all give false.
 */
package com.squareup.loyaltycheckin.impl.noop

import com.squareup.loyaltycheckin.LoyaltyFrontOfTransactionSetting
import com.squareup.settings.server.Features
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Provides default values for front-of-transaction settings.
 */
class NoopLoyaltyFrontOfTransactionSetting @Inject constructor(
  val features: Features
) : LoyaltyFrontOfTransactionSetting {

  override fun featureFlagOn(): Boolean = false
  override val value: Boolean get() = false
  override val valuesStream: Observable<Boolean> get() {
    return Observable.just(false)
  }
  /**
   * Drops the requested value, so value and valuesStream still give false afterward.
   */
  override fun setValueLocallyInternal(enabledLocally: Boolean) {}
}
