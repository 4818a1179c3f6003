/*
 * Answers loyalty questions from two sources. Program and user data come from the
 * AccountStatusResponse that the provider returns on each call. Screen-enabled,
 * non-qualifying-events and timeout settings are read from and written to local preferences. Each
 * program check also requires the program type to be POINTS, so status alone never qualifies.
 * Preference getters fall back to defaults when a value was never stored: screens enabled, events
 * shown, and a 60-second timeout.
 */
package com.squareup.loyalty.impl

import com.f2prateek.rx.preferences2.Preference
import com.squareup.loyalty.LoyaltyScreenTimeout
import com.squareup.loyalty.LoyaltyScreensEnabled
import com.squareup.loyalty.LoyaltySettings
import com.squareup.loyalty.PointsTerms
import com.squareup.loyalty.ShowNonQualifyingLoyaltyEvents
import com.squareup.sdk.reader.api.R
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.AccrualRules
import com.squareup.server.account.protos.ExpirationPolicy
import com.squareup.server.account.protos.LoyaltyProgram
import com.squareup.server.account.protos.RewardTier
import com.squareup.util.Res
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider

/**
 * The current merchant's loyalty settings, sourced from [AccountStatusResponse] and local
 * preferences.
 */
internal class RealLoyaltySettings @Inject constructor(
  private val statusResponseProvider: Provider<AccountStatusResponse>,
  private val res: Res,
  @param:LoyaltyScreensEnabled private val loyaltyScreensEnabled: Preference<Boolean>,
  @param:ShowNonQualifyingLoyaltyEvents private val showNonQualifyingLoyaltyEvents: Preference<Boolean>,
  @param:LoyaltyScreenTimeout private val loyaltyScreenTimeoutSeconds: Preference<Long>
) : LoyaltySettings {

  /**
   * A missing loyalty_program makes the safe call yield null, which is not ACTIVE, so the result
   * is false.
   */
  override fun isLoyaltyProgramActive(): Boolean {
    val statusResponse = statusResponse()
    val loyaltyProgram = statusResponse.loyalty_program
    return loyaltyProgram?.program_status == LoyaltyProgram.ProgramStatus.ACTIVE &&
        isPointsProgram()
  }

  /**
   * Only ACTIVE or INACTIVE with a points type counts; any other status, or no program at all,
   * gives false.
   */
  override fun hasLoyaltyProgram(): Boolean {
    val programStatus = statusResponse().loyalty_program?.program_status
    return (programStatus == LoyaltyProgram.ProgramStatus.ACTIVE ||
        programStatus == LoyaltyProgram.ProgramStatus.INACTIVE) &&
        isPointsProgram()
  }

  override fun canRedeemPoints(): Boolean {
    val loyaltyProgram = statusResponse().loyalty_program
    // Unlike the checks above, this one only excludes INACTIVE, so a points program with a null
    // status can still redeem. A missing program fails through isPointsProgram.
    return loyaltyProgram?.program_status != LoyaltyProgram.ProgramStatus.INACTIVE
        && isPointsProgram()
  }

  override fun qualifyingPurchaseDescription(): String? {
    return statusResponse().loyalty_program?.qualifying_purchase_description
  }

  /**
   * Fetches the status response again, so each public check asks the provider at least twice.
   */
  private fun isPointsProgram(): Boolean {
    return statusResponse().loyalty_program?.program_type ==
        LoyaltyProgram.LoyaltyProgramType.POINTS
  }

  override fun pointsTerms(): PointsTerms {
    val terms: PointsTerms
    val loyaltyPointsTerminology =
      statusResponse().loyalty_program?.points_terminology
    // When the terminology object is present, both one and other are required. A null in either
    // raises NullPointerException rather than falling back to the resource defaults.
    if (loyaltyPointsTerminology != null) {
      terms = PointsTerms(
          loyaltyPointsTerminology.one!!, loyaltyPointsTerminology.other!!
      )
    } else {
      terms = PointsTerms(
          res.getString(R.string.loyalty_points_default_singular),
          res.getString(R.string.loyalty_points_default_plural)
      )
    }
    return terms
  }

  override fun accrualRules(): AccrualRules? {
    return statusResponse().loyalty_program?.accrual_rules
  }

  override fun rewardTiers(): List<RewardTier>? {
    return statusResponse().loyalty_program?.reward_tiers
  }

  override fun getExpirationPolicy(): ExpirationPolicy? {
    return statusResponse().loyalty_program?.expiration_policy
  }

  override fun getSubunitName(): String? {
    return statusResponse().user?.subunit_name
  }

  /**
   * Current account status response from the provider.
   */
  private fun statusResponse(): AccountStatusResponse {
    // Nothing is cached; every call goes back to the provider for its current value.
    return statusResponseProvider.get()
  }

  override fun isLoyaltyScreensEnabled(): Boolean {
    // isSet separates a value that was never stored from a stored false, so only an explicit false
    // disables the screens.
    return if (loyaltyScreensEnabled.isSet) {
      loyaltyScreensEnabled.get()
    } else {
      true // Loyalty screens should be enabled by default.
    }
  }

  override fun setLoyaltyScreensEnabled(value: Boolean) {
    loyaltyScreensEnabled.set(value)
  }

  override fun isLoyaltyScreensEnabledObservable(): Observable<Boolean> {
    // startWith puts the computed value ahead of whatever the preference stream emits. An unset
    // preference therefore still yields true first.
    return loyaltyScreensEnabled.asObservable()
        .startWith(isLoyaltyScreensEnabled())
  }

  override fun setShowNonQualifyingLoyaltyEvents(value: Boolean) {
    showNonQualifyingLoyaltyEvents.set(value)
  }

  override fun showNonQualifyingLoyaltyEvents(): Boolean {
    return if (showNonQualifyingLoyaltyEvents.isSet) {
      showNonQualifyingLoyaltyEvents.get()
    } else {
      true // Non-qualifying loyalty events should be shown by default.
    }
  }

  override fun getLoyaltyScreenTimeoutSeconds(): Long {
    return if (loyaltyScreenTimeoutSeconds.isSet) {
      loyaltyScreenTimeoutSeconds.get()
    } else {
      // Default timeout used until a value is stored.
      60L
    }
  }

  override fun setLoyaltyScreenTimeoutSeconds(value: Long) {
    loyaltyScreenTimeoutSeconds.set(value)
  }

  override fun getLoyaltyScreenTimeoutMillis(): Int {
    val timeoutSeconds = getLoyaltyScreenTimeoutSeconds()
    // Converts seconds to milliseconds; for example, the 60-second default becomes 60000.
    return TimeUnit.SECONDS.toMillis(timeoutSeconds).toInt()
  }
}
