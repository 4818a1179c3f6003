/*
 * Defines the events of the front-of-transaction check-in flow: entering and submitting a phone
 * number, finishing, redeeming a tier, and opening, adjusting and confirming a reward tier
 * quantity edit.
 */
package com.squareup.loyaltycheckin

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class FrontOfTransactionCheckInEvent : Parcelable {
  @Parcelize data class PhoneNumberEntered(val rawPhoneNumber: String) : FrontOfTransactionCheckInEvent()
  @Parcelize object SubmitPhoneNumber : FrontOfTransactionCheckInEvent()
  @Parcelize object Done : FrontOfTransactionCheckInEvent()
  @Parcelize data class RedeemReward(val tier: Tier) : FrontOfTransactionCheckInEvent()
  @Parcelize data class ShowEditRewardTier(val tierIndex: Int, val quantity: Int) : FrontOfTransactionCheckInEvent()
  @Parcelize data class UpdateRewardTierQuantity(val quantity: Int) : FrontOfTransactionCheckInEvent()
  @Parcelize object ConfirmEditRewardTier : FrontOfTransactionCheckInEvent()
}
