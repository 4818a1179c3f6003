package com.squareup.loyalty;

import androidx.annotation.Nullable;

import com.squareup.server.account.protos.AccrualRules;
import com.squareup.server.account.protos.ExpirationPolicy;
import com.squareup.server.account.protos.RewardTier;

import io.reactivex.Observable;

import java.util.List;

/**
 * accrualRules, rewardTiers, getExpirationPolicy, qualifyingPurchaseDescription and getSubunitName
 * may return null, so callers must check before use.
 */
public interface LoyaltySettings {
  boolean hasLoyaltyProgram();

  boolean isLoyaltyProgramActive();

  PointsTerms pointsTerms();

  @Nullable AccrualRules accrualRules();

  @Nullable List<RewardTier> rewardTiers();

  @Nullable ExpirationPolicy getExpirationPolicy();

  /**
   * @return true if the loyalty screens are enabled.
   */
  boolean isLoyaltyScreensEnabled();

  /**
   * Same as {@link #isLoyaltyScreensEnabled()}.
   * @return Observable
   */
  Observable<Boolean> isLoyaltyScreensEnabledObservable();

  /**
   * Sets whether the loyalty screens are enabled.
   */
  void setLoyaltyScreensEnabled(boolean enabled);

  /**
   * @return true if the cart should show points earning or redeeming even
   * if they're not actually earned or redeemed now.
   */
  boolean showNonQualifyingLoyaltyEvents();

  /**
   * Sets the value that showNonQualifyingLoyaltyEvents returns.
   */
  void setShowNonQualifyingLoyaltyEvents (boolean show);

  /**
   * Set the loyalty screen timeout interval, in seconds.
   */
  void setLoyaltyScreenTimeoutSeconds(long seconds);

  /**
   * Timeout of the loyalty screens, in millis.
   */
  int getLoyaltyScreenTimeoutMillis();

  /**
   * Timeout of the loyalty screens, in seconds.
   */
  long getLoyaltyScreenTimeoutSeconds();

  boolean canRedeemPoints();

  @Deprecated
  @Nullable String qualifyingPurchaseDescription();

  @Nullable String getSubunitName();
}
