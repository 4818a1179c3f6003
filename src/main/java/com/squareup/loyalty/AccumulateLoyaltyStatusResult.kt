package com.squareup.loyalty

import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusResponse

/**
 * Outcome of accumulating loyalty status: either everything is done, or reward progress
 * should be shown for the server's [AccumulateLoyaltyStatusResponse].
 */
sealed class AccumulateLoyaltyStatusResult {
  /**
   * Every result carries the loyalty event, so callers can read it without checking which case
   * they hold.
   */
  abstract val loyaltyEvent: MaybeLoyaltyEvent.LoyaltyEvent

  data class ShowAllDone(
    override val loyaltyEvent: MaybeLoyaltyEvent.LoyaltyEvent
  ) : AccumulateLoyaltyStatusResult()

  data class ShowRewardProgress(
    override val loyaltyEvent: MaybeLoyaltyEvent.LoyaltyEvent,
    @JvmField val response: AccumulateLoyaltyStatusResponse
  ) : AccumulateLoyaltyStatusResult()
}
