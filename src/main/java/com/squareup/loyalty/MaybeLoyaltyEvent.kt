package com.squareup.loyalty

import com.squareup.loyalty.ui.toRewardTier
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.Tender
import com.squareup.protos.client.loyalty.LoyaltyStatus
import com.squareup.util.nullIfBlank

sealed class MaybeLoyaltyEvent(
  open val tenderIdPair: IdPair?,
  open val billIdPair: IdPair?
) {
  data class LoyaltyEvent(
    override val tenderIdPair: IdPair,
    override val billIdPair: IdPair,
    @JvmField val tenderType: Tender.Type,
    @JvmField val cart: Cart,
    @JvmField val type: Type,
    @JvmField val isEnrolledWithPhone: Boolean,
    @JvmField val isNewlyEnrolled: Boolean,
    @JvmField val pointsEarnedInTransaction: Int,
    @JvmField val pointsEarnedTotal: Int,
    @JvmField val unitToken: String,

    /** Whether a newly enrolled card was linked to an existing loyalty account. */
    @JvmField val didLinkNewCardToExistingLoyalty: Boolean,

    /** The obfuscated phone number associated with the loyalty account, if any. */
    @JvmField val obfuscatedPhoneNumber: String?,

    /**
     * The phone token, if the buyer is enrolled and the status carries a non-blank token.
     *
     * This will be null if the buyer is not enrolled or has no phone token.
     */
    @JvmField val phoneToken: String?,

    /**
     * Number of rewards tiers that were unlocked with this loyalty transaction.
     */
    @JvmField val newEligibleRewardTiers: Int,

    /**
     * Total number of eligible reward tiers that the user has, including those that were unlocked
     * during previous loyalty transactions.
     */
    @JvmField val totalEligibleRewardTiers: Int,

    @JvmField val earlyComputedReason: LoyaltyStatus.ReasonForPointAccrual?
  ) : MaybeLoyaltyEvent(tenderIdPair, billIdPair) {
    /** Indicates which response the loyalty status came from. */
    enum class EventContext {
      ADD_TENDERS_RESPONSE, ACCUMULATE_LOYALTY_STATUS_RESPONSE
    }

    /**
     * Indicates the customer's behavior w.r.t. earning/showing points.
     * 1) earning points
     * 2) enrolling without points
     * 3) showing status without earning points
     */
    enum class Type {
      EARN_POINTS, ENROLL_WITHOUT_EARNING_POINTS, SHOW_STATUS_WITHOUT_EARNING_POINTS
    }
  }

  /**
   * Both id pairs may be absent, so matching against this event returns false when no tender id is
   * set.
   */
  data class NonLoyaltyEvent(
        override val tenderIdPair: IdPair? = null,
      override val billIdPair: IdPair? = null
  ) : MaybeLoyaltyEvent(tenderIdPair, billIdPair)

  /** Returns whether the tender idpair of this object matches the [other] tender idpair. */
  fun matchesOtherTenderIdPair(other: IdPair?): Boolean {
    /**
     * A null client_id on this side never matches, even when the other client_id is also null.
     */
    if (tenderIdPair?.client_id != null) {
      return tenderIdPair?.client_id == other?.client_id
    }
    return false
  }

  companion object {
    @JvmStatic
    fun createLoyaltyEventFromLoyaltyStatus(
      tenderIdPair: IdPair,
      billIdPair: IdPair,
      tenderType: Tender.Type,
      cart: Cart,
      isEnrolled: Boolean,
      punchStatus: LoyaltyStatus,
      eventContext: LoyaltyEvent.EventContext,
      unitToken: String,
      isNewlyEnrolled: Boolean,
      didLinkNewCardToExistingLoyalty: Boolean
    ): LoyaltyEvent {
      // A blank token counts as absent, and no token is kept when not enrolled.
      val phoneToken: String? = if (isEnrolled) {
        punchStatus.phone_token?.let { it.nullIfBlank() }
      } else {
        null
      }
      val hasPhoneToken = phoneToken != null

      val earnedPoints = punchStatus.earned_points.toInt()
      val previousBalance: Int
      val newBalance: Int
      // The two responses report balance differently: the accumulate response's balance already
      // includes this transaction's points, while the add-tenders balance does not. With balance
      // 10 and 3 earned, accumulate gives previous 7 and new 10; add-tenders gives previous 10 and
      // new 13.
      when (eventContext) {
        LoyaltyEvent.EventContext.ACCUMULATE_LOYALTY_STATUS_RESPONSE -> {
          previousBalance = punchStatus.balance.toInt() - earnedPoints
          newBalance = punchStatus.balance.toInt()
        }
        LoyaltyEvent.EventContext.ADD_TENDERS_RESPONSE -> {
          previousBalance = punchStatus.balance.toInt()
          newBalance = punchStatus.balance.toInt() + earnedPoints
        }
      }

      val rewardTierList = punchStatus.reward_tiers.map { it.toRewardTier() }
      // Tiers unlocked by this transaction are the tiers available at the new balance minus those
      // already available at the previous balance; 3 available now and 1 before yields 1 new tier.
      val availableRewards = LoyaltyServiceHelper.getAvailableRewards(newBalance, rewardTierList)
      val previouslyAvailableRewards =
        LoyaltyServiceHelper.getAvailableRewards(previousBalance, rewardTierList)

      // Earning points takes precedence, so a buyer with a phone token who earns points is still
      // EARN_POINTS.
      val type: LoyaltyEvent.Type = if (punchStatus.earned_points > 0) {
        LoyaltyEvent.Type.EARN_POINTS
      } else if (hasPhoneToken) {
        LoyaltyEvent.Type.SHOW_STATUS_WITHOUT_EARNING_POINTS
      } else {
        LoyaltyEvent.Type.ENROLL_WITHOUT_EARNING_POINTS
      }

      // isEnrolledWithPhone comes from hasPhoneToken, not directly from isEnrolled.
      return LoyaltyEvent(
          tenderIdPair,
          billIdPair,
          tenderType,
          cart,
          type,
          hasPhoneToken,
          isNewlyEnrolled,
          punchStatus.earned_points.toInt(),
          newBalance,
          unitToken,
          didLinkNewCardToExistingLoyalty,
          punchStatus.obfuscated_phone_number,
          phoneToken,
          newEligibleRewardTiers = availableRewards - previouslyAvailableRewards,
          totalEligibleRewardTiers = availableRewards,
          earlyComputedReason = punchStatus.early_computed_reason
      )
    }
  }
}
