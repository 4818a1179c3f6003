/*
 * Holds the screens of a loyalty check-in flow as one sealed Parcelable type, each subtype
 * carrying only the values its screen shows. Because @Parcelize generates the parceling code, a
 * current screen value can be written into a Bundle or Parcel and read back.
 */
package com.squareup.loyaltycheckin

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Being sealed lets a when over these screens cover every subtype without an else branch.
 */
sealed class FrontOfTransactionCheckInScreenData : Parcelable {

  @Parcelize object LoadingScreenData : FrontOfTransactionCheckInScreenData()

  @Parcelize
  data class EnterPhoneScreenData(
    val rawPhoneNumber: String,
    val legalText: String
  ) : FrontOfTransactionCheckInScreenData()

  @Parcelize
  data class ErrorScreenData(val errorMessage: String) : FrontOfTransactionCheckInScreenData()

  @Parcelize
  data class WelcomeScreenData(
    val subtitle: String,
    val autoTimeoutDurationMs: Long
  ) : FrontOfTransactionCheckInScreenData()

  @Parcelize object NewLoyaltyAccountScreenData : FrontOfTransactionCheckInScreenData()

  @Parcelize
  data class RewardCarouselScreenData(
    val balanceText: String,
    val tiers: List<Tier>
  ) : FrontOfTransactionCheckInScreenData()

  /**
   * Nothing here links newQuantity to the confirm, minus or plus flags, so whoever builds this
   * value must keep them consistent.
   */
  @Parcelize
  data class EditRewardTierScreenData(
    val tier: Tier,
    val confirmEnabled: Boolean,
    val newQuantity: Int,
    val minusIconEnabled: Boolean,
    val plusIconEnabled: Boolean
  ) : FrontOfTransactionCheckInScreenData()

  @Parcelize
  data class RewardRedeemedScreenData(
    val message: String,
    val autoTimeoutDurationMs: Long
  ) : FrontOfTransactionCheckInScreenData()
}
