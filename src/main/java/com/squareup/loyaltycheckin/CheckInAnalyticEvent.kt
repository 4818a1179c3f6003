/*
 * Lists the loyalty check-in analytics events as singleton objects of a sealed class. Each object
 * passes a fixed event-stream name (tap, error, view or action) and a fixed description string to
 * EventStreamEvent.
 */
package com.squareup.loyaltycheckin

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

/** The events the buyer display's loyalty check-in logs. */
sealed class CheckInAnalyticEvent(
  name: EventStream.Name,
  value: String
) : EventStreamEvent(name, value) {
  /**
   * Each case is one shared object, so the same event value is reused every time it is logged.
   * Because the class is sealed, a new event has to be added here as another object.
   */
  object CancelPhoneEntry : CheckInAnalyticEvent(EventStream.Name.TAP, "Loyalty Check In: Cancel Phone Entry")
  object ErrorEnteringPhone : CheckInAnalyticEvent(EventStream.Name.ERROR, "Loyalty Check In: Error Entering Phone")
  object ViewNewAccount : CheckInAnalyticEvent(EventStream.Name.VIEW, "Loyalty Check In: New Account")
  object ViewRewardCarousel : CheckInAnalyticEvent(EventStream.Name.VIEW, "Loyalty Check In: Reward Carousel")
  object ExitRewardCarousel : CheckInAnalyticEvent(EventStream.Name.TAP, "Loyalty Check In: Exit Reward Carousel")
  object RedeemReward : CheckInAnalyticEvent(EventStream.Name.ACTION, "Loyalty Check In: Redeem Reward")
  object ErrorRedeemingReward : CheckInAnalyticEvent(EventStream.Name.ERROR, "Loyalty Check In: Error Redeeming Reward")
}
