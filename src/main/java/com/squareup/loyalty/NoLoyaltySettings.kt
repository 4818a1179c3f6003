/*
 * Supplies a LoyaltySettings that reports no loyalty program and holds no state. Boolean checks
 * return false, nullable program data returns null, and the screens-enabled stream emits a single
 * false. Operations that need real points terms, timeouts or writable preferences throw
 * UnsupportedOperationException instead of returning a value. Any flow that reaches one of those
 * fails immediately, so it has to be gated by the false answers first.
 */
package com.squareup.loyalty

import com.squareup.server.account.protos.AccrualRules
import com.squareup.server.account.protos.ExpirationPolicy
import com.squareup.server.account.protos.RewardTier
import io.reactivex.Observable
import javax.inject.Inject

/**
 * No-op implementation of [LoyaltySettings] that throws [UnsupportedOperationException] if flows
 * that rely on local loyalty settings are allowed to access it.
 */
class NoLoyaltySettings @Inject constructor() : LoyaltySettings {
  override fun isLoyaltyProgramActive(): Boolean = false

  override fun hasLoyaltyProgram(): Boolean = false

  override fun canRedeemPoints(): Boolean = false

  override fun qualifyingPurchaseDescription(): String? = null

  /**
   * PointsTermsFormatter's injected constructor calls this. With this binding in place, building
   * that formatter through injection throws.
   */
  override fun pointsTerms(): PointsTerms {
    throw UnsupportedOperationException("NoLoyaltySettings.class shouldn't be used")
  }

  override fun accrualRules(): AccrualRules? = null

  override fun rewardTiers(): List<RewardTier>? = null

  override fun getExpirationPolicy(): ExpirationPolicy? = null

  /**
   * The return type is narrower than the String? that RealLoyaltySettings returns, and null is its
   * only possible value.
   */
  override fun getSubunitName(): Nothing? = null

  override fun isLoyaltyScreensEnabled(): Boolean = false

  override fun setLoyaltyScreensEnabled(value: Boolean) {
    throw UnsupportedOperationException("NoLoyaltySettings.class shouldn't be used")
  }

  /**
   * Emits false once and then completes.
   */
  override fun isLoyaltyScreensEnabledObservable(): Observable<Boolean> = Observable.just(false)

  override fun getLoyaltyScreenTimeoutSeconds(): Long {
    throw UnsupportedOperationException("NoLoyaltySettings.class shouldn't be used")
  }

  override fun setLoyaltyScreenTimeoutSeconds(value: Long) {
    throw UnsupportedOperationException("NoLoyaltySettings.class shouldn't be used")
  }

  override fun setShowNonQualifyingLoyaltyEvents(value: Boolean) {
    throw UnsupportedOperationException("NoLoyaltySettings.class shouldn't be used")
  }

  override fun showNonQualifyingLoyaltyEvents(): Boolean = false

  override fun getLoyaltyScreenTimeoutMillis(): Int {
    throw UnsupportedOperationException("NoLoyaltySettings.class shouldn't be used")
  }
}
