/*
 * Turns each added-tender result into either a loyalty event or a non-loyalty event on a replaying
 * relay. It also records a reason why the customer will get no stars. maybeTriggerLoyaltyEvent is
 * the only entry point that writes to either relay. It picks a loyalty status, checks the settings
 * and the return-items feature, then publishes exactly one event per call. Subscribers read both
 * relays through the getters, and as BehaviorRelays they hand the latest value to each new
 * subscriber. The secondary, injected constructor creates fresh relays, while the primary one
 * accepts them from the caller.
 */
package com.squareup.loyalty

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.loyalty.MaybeLoyaltyEvent.Companion.createLoyaltyEventFromLoyaltyStatus
import com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent
import com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent.EventContext.ADD_TENDERS_RESPONSE
import com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent.Type
import com.squareup.loyalty.MaybeLoyaltyEvent.NonLoyaltyEvent
import com.squareup.payment.AddedTenderEvent
import com.squareup.protos.client.bills.AddedTender
import com.squareup.protos.client.bills.Tender.LoyaltyDetails
import com.squareup.protos.client.bills.Tender.LoyaltyDetails.ReasonForNoStars.CLIENT_DISABLED_LOYALTY
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.LOYALTY_HANDLE_RETURN_ITEMS
import com.squareup.user.UserToken
import io.reactivex.Observable
import javax.inject.Inject

/**
 * One instance per logged-in scope, so the relays and any recorded missed reason live as long as
 * that scope.
 */
@SingleIn(LoggedInScope::class)
open class LoyaltyEventPublisher(
  private val maybeLoyaltyEventPublisher: BehaviorRelay<MaybeLoyaltyEvent>,
  private val missedLoyaltyReasonPublisher: BehaviorRelay<LoyaltyDetails.ReasonForNoStars>,
  private val loyaltySettings: LoyaltySettings,
  private val unitToken: String,
  private val features: Features
) {
  @Inject constructor(
    loyaltySettings: LoyaltySettings,
    @UserToken unitToken: String,
    features: Features
  ) : this(
      BehaviorRelay.create<MaybeLoyaltyEvent>(),
      BehaviorRelay.create<LoyaltyDetails.ReasonForNoStars>(),
      loyaltySettings,
      unitToken,
      features
  )

  open fun getMaybeLoyaltyEvent(): Observable<MaybeLoyaltyEvent> {
    return maybeLoyaltyEventPublisher
  }

  open fun getLoyaltyEvent(): Observable<LoyaltyEvent> {
    // ofType drops NonLoyaltyEvent values, so a replayed latest value reaches subscribers only if
    // it is a LoyaltyEvent.
    return maybeLoyaltyEventPublisher.ofType(LoyaltyEvent::class.java)
  }

  /**
   * When this observable emits the user will not recieve stars for
   * this transaction - See [LoyaltyDetails.ReasonForNoStars] for details.
   */
  open fun getMissedLoyaltyReason(): Observable<LoyaltyDetails.ReasonForNoStars> {
    return missedLoyaltyReasonPublisher
  }

  open fun maybeTriggerLoyaltyEvent(addedTenderEvent: AddedTenderEvent) {
    val addedTender = addedTenderEvent.addedTender
    // Prefer the status of the primary program, else take the first one.
    val addedLoyaltyStatus = addedTender.loyalty_status
        .firstOrNull { it.type == AddedTender.LoyaltyStatus.LoyaltyProgramType.PRIMARY }
        ?: addedTender.loyalty_status.getOrNull(0)

    // A loyalty event needs three things: a punch status, enabled loyalty screens, and no
    // server-side handling of return items for this cart.
    if (addedLoyaltyStatus?.punch_status != null && loyaltySettings.isLoyaltyScreensEnabled()
      && !serverHandlesReturnItems(addedTenderEvent)
    ) {
      val loyaltyEvent = createLoyaltyEventFromLoyaltyStatus(
        addedTenderEvent.tenderIdPair,
          addedTenderEvent.billIdPair,
          addedTenderEvent.tenderType,
          addedTenderEvent.cart,
          addedLoyaltyStatus.is_enrolled,
          addedLoyaltyStatus.punch_status,
          ADD_TENDERS_RESPONSE,
        unitToken,
        false,
        false
      )
      // A non-earning event is still shown when settings ask for non-qualifying events and the
      // program is active. Otherwise the tender is reported as non-loyalty.
      if (loyaltyEvent.type == Type.EARN_POINTS || shouldAlwaysShowLoyaltyScreen()) {
        publish(loyaltyEvent)
      } else {
        // this covers the case where there is a punch status but no stars earned
        publishNonLoyaltyEvent(addedTenderEvent)
      }
    } else {
      // No usable loyalty status: fall back to a non-loyalty event.
      publishNonLoyaltyEvent(addedTenderEvent)
      // Only the first missed reason is recorded, and later tenders never overwrite it. When
      // screens are enabled but the program is inactive, no reason is set. This branch also runs
      // when the server handles return items, so such tenders can record a reason too.
      if (!missedLoyaltyReasonPublisher.hasValue()) {
        if (!loyaltySettings.isLoyaltyScreensEnabled()) {
          missedLoyaltyReasonPublisher.accept(CLIENT_DISABLED_LOYALTY)
        } else if (loyaltySettings.isLoyaltyProgramActive()) {
          missedLoyaltyReasonPublisher.accept(LoyaltyDetails.ReasonForNoStars.MISSING_LOYALTY_INFO)
        }
      }
    }
  }

  /**
   * True only when the feature flag is on and the cart has at least one return line item; a null
   * or empty list gives false.
   */
  private fun serverHandlesReturnItems(addedTenderEvent: AddedTenderEvent) =
    features.isEnabled(LOYALTY_HANDLE_RETURN_ITEMS) && !addedTenderEvent.cart.return_line_items.isNullOrEmpty()

  private fun shouldAlwaysShowLoyaltyScreen(): Boolean =
    loyaltySettings.showNonQualifyingLoyaltyEvents() && loyaltySettings.isLoyaltyProgramActive()

  private fun publish(loyaltyEvent: LoyaltyEvent) = maybeLoyaltyEventPublisher.accept(loyaltyEvent)

  /**
   * The event carries only the tender and bill ids.
   */
  private fun publishNonLoyaltyEvent(addedTenderEvent: AddedTenderEvent) =
    maybeLoyaltyEventPublisher.accept(
      NonLoyaltyEvent(addedTenderEvent.tenderIdPair, addedTenderEvent.billIdPair)
    )
}
