/*
 * Builds the three texts a reward-progress display needs from a LoyaltyEvent: a points line, a
 * rewards line and an optional headline. Each line becomes animated text when this transaction
 * changed its count. Animated text carries the new amount, the total and a lambda that formats any
 * count in between. Otherwise the line is static text showing the total. The headline is chosen by
 * a fixed priority of cases, and only the companion factory can create an instance.
 */
package com.squareup.loyalty

import com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import com.squareup.util.isBlank
import java.text.NumberFormat
import java.util.Locale

class LoyaltyRewardProgress private constructor(
  @JvmField val rewardText: LoyaltyRewardText,
  @JvmField val rewardSubtext: LoyaltyRewardText,
  @JvmField val congratulationsText: String?
) {

  companion object {
    @JvmStatic fun fromLoyaltyEvent(
      event: LoyaltyEvent,
      res: Res,
      locale: Locale,
      cashIntegration: Boolean,
      pointsTermFormatter: PointsTermsFormatter,
      loyaltyRulesFormatter: LoyaltyRulesFormatter
    ): LoyaltyRewardProgress {

      // Example: earning 3 points toward a total of 10 gives animated text labelled with the
      // new-points string, carrying 3 and 10. Earning 0 gives static text for the total.
      val rewardText = if (event.pointsEarnedInTransaction != 0) {
        AnimateProgressRewardText(
            pointsTermFormatter.points(event.pointsEarnedInTransaction, R.string.loyalty_points_amount_new),
            event.pointsEarnedInTransaction,
            event.pointsEarnedTotal,
            { points: Int -> pointsTermFormatter.points(points, R.string.loyalty_points_amount) }
        )
      } else {
        StaticRewardText(pointsTermFormatter.points(event.pointsEarnedTotal, R.string.loyalty_points_amount))
      }

      // The same rule applies to reward tiers: newly eligible tiers animate toward the total
      // eligible tiers, and zero new tiers shows the total statically.
      val rewardSubtext = if (event.newEligibleRewardTiers != 0) {
        AnimateProgressRewardText(
            res.phrase(R.string.loyalty_rewards_amount_new)
                .put("rewards", event.newEligibleRewardTiers)
                .format()
                .toString(),
            event.newEligibleRewardTiers,
            event.totalEligibleRewardTiers,
            { rewards: Int ->
              res.phrase(R.string.loyalty_rewards_amount)
                  .put("rewards", rewards)
                  .format()
                  .toString()
            }
        )
      } else {
        StaticRewardText(
            res.phrase(R.string.loyalty_rewards_amount)
                .put("rewards", event.totalEligibleRewardTiers)
                .format()
                .toString()
        )
      }

      // Zero or negative points earned both count as not gaining.
      val isGaining = if (event.pointsEarnedInTransaction > 0) {
        true
      } else {
        false
      }

      // Cases are checked in order: linked card with a non-blank phone number, linked card, new
      // enrollment, no points gained, exactly one new reward, more than one, then a points title.
      // Example: an existing member earning 5 points with 0 new tiers reaches the final branch.
      val congratulationsText = if (event.didLinkNewCardToExistingLoyalty &&
          !isBlank(event.obfuscatedPhoneNumber)) {
        res.phrase(R.string.loyalty_congratulations_linked_phone)
            .put("phone_number", event.obfuscatedPhoneNumber)
            .format()
            .toString()
      } else if (event.didLinkNewCardToExistingLoyalty) {
        res.getString(R.string.loyalty_congratulations_linked_card)
      } else if (event.isNewlyEnrolled) {
        // With cash integration, a newly enrolled customer who earned nothing gets the Cash App
        // SMS text instead of the welcome text.
        if (cashIntegration && !isGaining) {
          res.getString(R.string.loyalty_cash_app_sms)
        } else {
          res.getString(R.string.loyalty_congratulations_welcome_check_sms)
        }
      } else if (!isGaining) {
        // The !! throws if the rules formatter returns null.
        res.phrase(R.string.loyalty_did_not_qualify)
            .put("rule", loyaltyRulesFormatter.loyaltyProgramRequirements()!!)
            .format()
            .toString()
      } else if (isGaining && event.newEligibleRewardTiers == 1) {
        res.getString(R.string.loyalty_congratulations_multiple_available_single_reward)
      } else if (isGaining && event.newEligibleRewardTiers > 1) {
        // The reward count is formatted with the given locale's number format.
        res.phrase(R.string.loyalty_congratulations_multiple_available_rewards)
            .put("num_rewards", NumberFormat.getInstance(locale).format(event.newEligibleRewardTiers))
            .format()
            .toString()
      } else {
        pointsTermFormatter.points(event.pointsEarnedInTransaction, R.string.loyalty_congratulations_title)
      }

      return LoyaltyRewardProgress(
              rewardText, rewardSubtext, congratulationsText
      )
    }
  }
}
