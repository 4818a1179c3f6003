/*
 * Runs the loyalty check-in reward carousel as a state machine. For each RewardCarouselState,
 * render picks a screen and registers timers and event listeners, and each of these returns an
 * action that changes state, emits output, or both. Events come from one shared stream in
 * loyaltyFrontOfTransactionEvents, filtered by type. Timers are keyed by the state's string, so
 * entering a new state restarts the countdown. Choosing a tier moves to RedeemingReward, where a
 * worker calls redeemPoints and maps the reply to RewardRedeemed with an ApplyCoupon output, or to
 * ErrorRedeemingReward. When the multiple-coupons feature is on, a tier can be opened for editing,
 * and confirming it removes coupons, redeems one more, or returns to the carousel.
 */
package com.squareup.loyaltycheckin

import android.os.Parcel
import android.os.Parcelable
import com.squareup.analytics.Analytics
import com.squareup.container.toSnapshot
import com.squareup.loyalty.CartRewardState
import com.squareup.loyalty.LoyaltyServiceHelper
import com.squareup.loyalty.PointsTermsFormatter
import com.squareup.receiving.StandardReceiver
import com.squareup.settings.server.Features
import com.squareup.util.Res
import io.reactivex.BackpressureStrategy
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.workflowAction
import javax.inject.Inject
import kotlin.math.floor
import shadow.com.squareup.workflow.rx2.asWorker

class RewardCarouselWorkflow @Inject constructor(
  private val loyaltyServiceHelper: LoyaltyServiceHelper,
  private val loyaltyFrontOfTransactionEvents: LoyaltyFrontOfTransactionEvents,
  private val pointsTermsFormatter: PointsTermsFormatter,
  private val res: Res,
  private val analytics: Analytics,
  private val features: Features
) : StatefulWorkflow<RewardCarouselProps, RewardCarouselState, FrontOfTransactionCheckInOutput, FrontOfTransactionCheckInScreenData>() {

  /**
   * Logs the exit event and emits Exit without touching state. It is shared by the carousel
   * inactivity timer, the carousel Done event and the redeemed-screen timer.
   */
  private val exitAction = workflowAction {
    analytics.logEvent(CheckInAnalyticEvent.ExitRewardCarousel)
    FrontOfTransactionCheckInOutput.Exit
  }

  /**
   * The cast means only a restored RewardCarousel is kept. A snapshot holding any other state, an
   * empty snapshot or no snapshot all yield the RewardCarousel start state.
   */
  override fun initialState(
    props: RewardCarouselProps,
    snapshot: Snapshot?
  ): RewardCarouselState.RewardCarousel {
    // Restores the parcelled state from a non-empty snapshot.
    return snapshot?.bytes
        ?.takeIf { it.size > 0 }
        ?.let { bytes ->
          val parcel = Parcel.obtain()
          val byteArray = bytes.toByteArray()
          parcel.unmarshall(byteArray, 0, byteArray.size)
          // unmarshall leaves the read position at the end of the data, so it must be rewound
          // before reading.
          parcel.setDataPosition(0)
          // Throws if the parcel holds a null parcelable.
          val parcelable = parcel.readParcelable<Parcelable>(Snapshot::class.java.classLoader)!!
          parcel.recycle()
          parcelable
        } as? RewardCarouselState.RewardCarousel
      ?: RewardCarouselState.RewardCarousel
  }

  /**
   * Writes the snapshot that initialState reads back through a Parcel.
   */
  override fun snapshotState(state: RewardCarouselState): Snapshot = state.toSnapshot()

  override fun render(
    props: RewardCarouselProps,
    state: RewardCarouselState,
    context: RenderContext<RewardCarouselState, FrontOfTransactionCheckInOutput>
  ): FrontOfTransactionCheckInScreenData {
    return when (state) {
      is RewardCarouselState.RewardCarousel -> {
        // The timer is keyed by state.toString(), so re-renders in the same state keep one
        // countdown. If it elapses with no event, the workflow exits.
        context.onTimer(
            state, CHECKED_IN_INACTIVITY_AUTOCLOSE_MS
        ) {
          exitAction
        }

        context.onReceivedEvent<FrontOfTransactionCheckInEvent.Done> {
          exitAction
        }

        context.onReceivedEvent<FrontOfTransactionCheckInEvent.RedeemReward> {
          redeemRewardTier(it.tier)
        }

        // ShowEditRewardTier is only listened for when the feature is on; otherwise those events
        // are ignored here.
        if (isApplyMultipleCouponsEnabled()) {
          context.onReceivedEvent<FrontOfTransactionCheckInEvent.ShowEditRewardTier> {
            it.toEditingAction()
          }
        }

        val potentialPoints =
          pointsTermsFormatter.points(
              props.points, com.squareup.sdk.reader.api.R.string.loyalty_check_in_balance_text
          )
        // Each tier is formatted against the current balance, so its Redeemable or NotEnoughPoints
        // status follows props.points.
        val tiers = props.cartRewardState.rewardTiers.map { state ->
          state.format(props.points)
        }

        FrontOfTransactionCheckInScreenData.RewardCarouselScreenData(potentialPoints, tiers)
      }
      is RewardCarouselState.EditingRewardTier -> {
        // Precondition: tierIndex must be a valid index into the current props' rewardTiers.
        val tierState = props.cartRewardState.rewardTiers[state.tierIndex]

        context.onTimer(
            state, CHECKED_IN_INACTIVITY_AUTOCLOSE_MS
        ) {
          goBackToRewardCarouselAction
        }

        context.onReceivedEvent<FrontOfTransactionCheckInEvent.Done> {
          goBackToRewardCarouselAction
        }

        context.onReceivedEvent<FrontOfTransactionCheckInEvent.UpdateRewardTierQuantity> {
           updateQuantityAction(state, it)
        }

        context.onReceivedEvent<FrontOfTransactionCheckInEvent.ConfirmEditRewardTier> {
          confirmAction(props, state, tierState)
        }

        // Confirm is enabled only when the chosen quantity differs from the applied count. Plus is
        // capped at min(floor(points / tier points), applied + 1). For example, 250 points, a
        // 100-point tier and 0 applied give min(2, 1) = 1, so plus is enabled only while
        // newQuantity is 0.
        FrontOfTransactionCheckInScreenData.EditRewardTierScreenData(
            tier = tierState.format(props.points),
            confirmEnabled = tierState.appliedCouponTokens.size != state.newQuantity,
            newQuantity = state.newQuantity,
            minusIconEnabled = state.newQuantity > 0,
            plusIconEnabled = state.newQuantity < tierState.totalRedeemableAtOnce(
              props.points
            ).coerceAtMost(maximumValue = tierState.appliedCouponTokens.size + 1)
        )
      }
      is RewardCarouselState.RedeemingReward -> {
        // The worker already yields a complete action, so the handler passes it through. It keeps
        // running across re-renders while this state holds.
        context.runningWorker(redeemReward(props, state.tier)) { workflowStateChange ->
          workflowStateChange
        }
        FrontOfTransactionCheckInScreenData.LoadingScreenData
      }
      is RewardCarouselState.RewardRedeemed -> {
        // Uses the same duration that rewardRedeemedScreenData passes to the screen as
        // autoTimeoutDurationMs.
        context.onTimer(
            state, REDEEMED_REWARD_AUTOCLOSE_MS
        ) { exitAction }
        state.rewardRedeemedScreenData()
      }
      is RewardCarouselState.ErrorRedeemingReward -> {
        // From an error, both the timeout and Done return to the carousel rather than exiting.
        context.onTimer(
            state, ERROR_AUTOCLOSE_MS
        ) { goBackToRewardCarouselAction }

        context.onReceivedEvent<FrontOfTransactionCheckInEvent.Done> {
          goBackToRewardCarouselAction
        }

        FrontOfTransactionCheckInScreenData.ErrorScreenData(
            res.getString(com.squareup.sdk.reader.api.R.string.loyalty_check_in_error_redeeming)
        )
      }
    }
  }

  /**
   * With the feature on and coupons applied, the tier gets RedeemedQuantity, labelled with a count
   * phrase when more than one is applied. With coupons applied but the feature off, it is plain
   * Redeemed. Otherwise it is Redeemable when points suffice: 150 points against a 100-point tier
   * is Redeemable.
   */
  private fun CartRewardState.RewardTierState.format(currentPoints: Int): Tier {
    val state = if(appliedCouponTokens.isNotEmpty() && isApplyMultipleCouponsEnabled()){
      Tier.TierState.RedeemedQuantity(
          appliedCouponTokens,
          if (appliedCouponTokens.size > 1) {
            res.phrase(com.squareup.sdk.reader.api.R.string.x2_buyer_loyalty_check_in_tier_reward_redeemed_multiple)
                .put("count", appliedCouponTokens.size)
                .format()
                .toString()
          } else {
            res.getString(com.squareup.sdk.reader.api.R.string.x2_buyer_loyalty_check_in_tier_reward_redeemed)
          }
      )
    } else if (appliedCouponTokens.isNotEmpty()) {
      Tier.TierState.Redeemed
    } else {
      if (currentPoints >= rewardTier.points) {
        Tier.TierState.Redeemable
      } else {
        Tier.TierState.NotEnoughPoints
      }
    }

    // A tier without a name or coupon definition token throws here.
    return Tier(
        rewardTier.name!!,
        rewardTier.coupon_definition_token!!,
        pointsTermsFormatter.points(
            rewardTier.points, com.squareup.sdk.reader.api.R.string.loyalty_check_in_redeem_card_points_text
        ),
        state
    )
  }

  /**
   * Whole redemptions the balance covers. For example, 250 / 100 = 2.5 floors to 2.
   */
  private fun CartRewardState.RewardTierState.totalRedeemableAtOnce(currentPoints: Int): Int =
    floor(currentPoints.toDouble() / rewardTier.points).toInt()

  /**
   * Each redeemPoints reply becomes one action. Success logs, moves to RewardRedeemed and outputs
   * ApplyCoupon with the contact, the returned coupon and the tier name. Any other reply logs an
   * error and moves to ErrorRedeemingReward with no output.
   */
  private fun redeemReward(
    props: RewardCarouselProps,
    tier: Tier
  ): Worker<WorkflowAction<RewardCarouselState, FrontOfTransactionCheckInOutput>> =
    loyaltyServiceHelper.redeemPoints(
        tier.couponDefinitionToken,
        props.phoneToken,
        null
    ).map { response ->
      workflowAction {
        when (response) {
          is StandardReceiver.SuccessOrFailure.HandleSuccess -> {
              analytics.logEvent(CheckInAnalyticEvent.RedeemReward)
              state = RewardCarouselState.RewardRedeemed(tier)
              FrontOfTransactionCheckInOutput.ApplyCoupon(
                  props.contact,
                  response.response.coupon,
                  tier.name
              )
          }
          else -> {
            analytics.logEvent(CheckInAnalyticEvent.ErrorRedeemingReward)
            state = RewardCarouselState.ErrorRedeemingReward
            null
          }
        }
      }
    }
    .asWorker()

  /**
   * Entering RedeemingReward is what makes render start the redeem worker.
   */
  private fun redeemRewardTier(tier: Tier) = workflowAction {
    state = RewardCarouselState.RedeemingReward(tier)
    null
  }

  /**
   * Editing starts from the tier index and quantity carried by the event.
   */
  private fun FrontOfTransactionCheckInEvent.ShowEditRewardTier.toEditingAction() = workflowAction {
      state = RewardCarouselState.EditingRewardTier(
          tierIndex = tierIndex,
          newQuantity = quantity
      )
      null
  }

  private fun updateQuantityAction(
    tier: RewardCarouselState.EditingRewardTier,
    quantity: FrontOfTransactionCheckInEvent.UpdateRewardTierQuantity
  ) = workflowAction {
    // copy keeps tierIndex, so only the pending quantity changes.
    state = tier.copy(
        newQuantity = quantity.quantity
    )
    null
  }

  private fun confirmAction(
    props: RewardCarouselProps,
    tier: RewardCarouselState.EditingRewardTier,
    rewardTierState: CartRewardState.RewardTierState
  ): WorkflowAction<RewardCarouselState, FrontOfTransactionCheckInOutput> {
    // Difference between the chosen quantity and the coupons already applied.
    val quantityDescription = tier.newQuantity - rewardTierState.appliedCouponTokens.size
    return when {
      // For example, 3 applied and newQuantity 1 give -2. The first two tokens are removed, and
      // with 500 points and a 100-point tier, newPointsTotal is 700.
      quantityDescription < 0 -> {
        // Remove existing ones if quantity is lower
        action {
          nextState = RewardCarouselState.RewardCarousel
          val removedPoints = -quantityDescription * rewardTierState.rewardTier.points.toInt()
          setOutput(
              FrontOfTransactionCheckInOutput.RemoveCoupon(
                couponTokens = rewardTierState.appliedCouponTokens.subList(
                  0,
                  -quantityDescription
                ),
                newPointsTotal = props.points + removedPoints
              )
          )
        }
      }
      // Redeems a single tier even if the difference were larger. The plus cap in render keeps it
      // at most 1.
      quantityDescription > 0 -> {
        // If higher, redeem the reward tier
        redeemRewardTier(rewardTierState.format(props.points))
      }
      else -> {
        // Equal counts change nothing, so the workflow just returns to the carousel.
        goBackToRewardCarouselAction
      }
    }
  }

  private fun RewardCarouselState.RewardRedeemed.rewardRedeemedScreenData() =
    FrontOfTransactionCheckInScreenData.RewardRedeemedScreenData(
        message = res.phrase(com.squareup.sdk.reader.api.R.string.loyalty_check_in_redeemed_reward)
            .put("reward_name", tier.name).format()
            .toString(), autoTimeoutDurationMs = REDEEMED_REWARD_AUTOCLOSE_MS
    )

  /**
   * Reified so Event::class.java can filter the shared stream by type. BUFFER keeps events queued
   * under backpressure while the stream is converted to a Flow-based worker.
   */
  private inline fun <reified Event : FrontOfTransactionCheckInEvent> RenderContext<RewardCarouselState, FrontOfTransactionCheckInOutput>.onReceivedEvent(
    noinline handler: (Event) -> WorkflowAction<RewardCarouselState, FrontOfTransactionCheckInOutput>
  ) {
    runningWorker(
        loyaltyFrontOfTransactionEvents.events().ofType(Event::class.java).toFlowable(BackpressureStrategy.BUFFER)
            .asFlow().asWorker(), handler = handler
    )
  }

  /**
   * The timer is keyed by the state's string, so a state change gives a new key and a fresh timer,
   * while the old one stops when it is no longer registered.
   */
  private fun RenderContext<RewardCarouselState, FrontOfTransactionCheckInOutput>.onTimer(
    state: RewardCarouselState,
    timeoutMillis: Long,
    handler: (Unit) -> WorkflowAction<RewardCarouselState, FrontOfTransactionCheckInOutput>
  ) = runningWorker(Worker.timer(timeoutMillis), key = state.toString(),
      handler = handler
  )

  /**
   * Read on every call, so a feature change takes effect on the next render.
   */
  private fun isApplyMultipleCouponsEnabled() =
    features.isEnabled(Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS)

  /**
   * Returns to the carousel with no output, used by the editing and error screens.
   */
  private val goBackToRewardCarouselAction = workflowAction {
    state = RewardCarouselState.RewardCarousel
    null
  }
}
