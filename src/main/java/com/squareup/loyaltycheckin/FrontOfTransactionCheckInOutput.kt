/*
 * Defines every result the check-in flow can report to its parent, from starting a check-in and
 * identifying a contact through coupon changes to leaving the flow.
 */
package com.squareup.loyaltycheckin

import com.squareup.protos.client.coupons.Coupon
import com.squareup.protos.client.rolodex.Contact

sealed class FrontOfTransactionCheckInOutput {

  object CheckInStarted : FrontOfTransactionCheckInOutput()

  data class ContactCheckedIn(val contact: Contact) : FrontOfTransactionCheckInOutput()

  data class ApplyCoupon(
    val contact: Contact,
    val coupon: Coupon,
    val rewardName: String
  ) : FrontOfTransactionCheckInOutput()

  /**
   * couponTokens lists the coupons to take off the sale, and newPointsTotal is the balance after
   * that removal, which the workflow copies into its own state.
   */
  data class RemoveCoupon(
    val couponTokens: List<String>,
    val newPointsTotal: Int
  ) : FrontOfTransactionCheckInOutput()

  object Exit : FrontOfTransactionCheckInOutput()
}
