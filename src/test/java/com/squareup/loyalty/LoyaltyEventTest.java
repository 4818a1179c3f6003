/*
 * Builds loyalty events with MaybeLoyaltyEvent.createLoyaltyEventFromLoyaltyStatus from a status
 * with balance 8, a chosen count of earned points and one 10-point reward tier, then checks the
 * fields the event derives. A second test passes such an event through
 * LoyaltyServiceHelper.convertEnrollableToEnrolled with an accumulate response. A third converts a
 * status-for-contact response with toPointsResponse and checks which LoyaltyStatusResponse case
 * results.
 */
package com.squareup.loyalty;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusResponse;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.protos.client.loyalty.LoyaltyAccount;
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping;
import com.squareup.protos.client.loyalty.LoyaltyCustomerIdentifier;
import com.squareup.protos.client.loyalty.LoyaltyStatus;
import com.squareup.protos.client.loyalty.RewardTier;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The loyalty event a sale's points make, as the buyer's reward screen and the enrollment call
 * read it, and the points a customer profile shows from the status call.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyEventTest {
  /**
   * Tender and bill id pairs shared by every event built here; only their client ids are set.
   */
  private static final IdPair TENDER = new IdPair.Builder().client_id("tender").build();
  private static final IdPair BILL = new IdPair.Builder().client_id("bill").build();

  /**
   * A status with a phone token, the given balance and earned points, and a single Coffee tier
   * costing 10 points, so a tier becomes eligible once the points reach 10.
   */
  private static LoyaltyStatus status(long balance, long earned) {
    return new LoyaltyStatus.Builder()
        .phone_token("phone")
        .balance(balance)
        .earned_points(earned)
        .reward_tiers(singletonList(new RewardTier.Builder()
            .coupon_definition_token("coffee").name("Coffee").points(10L).build()))
        .build();
  }

  /**
   * Every event starts from balance 8 in the ADD_TENDERS_RESPONSE context with a card tender and
   * an empty cart; only enrolled and earned vary.
   */
  private static MaybeLoyaltyEvent.LoyaltyEvent addTendersEvent(boolean enrolled, long earned) {
    return MaybeLoyaltyEvent.createLoyaltyEventFromLoyaltyStatus(TENDER, BILL, Tender.Type.CARD,
        new Cart.Builder().build(), enrolled, status(8, earned),
        MaybeLoyaltyEvent.LoyaltyEvent.EventContext.ADD_TENDERS_RESPONSE, "unit", false, false);
  }

  @Test public void addTendersBalanceGainsThePointsOfTheSale() {
    MaybeLoyaltyEvent.LoyaltyEvent event = addTendersEvent(true, 3);

    // The status balance of 8 plus the 3 earned gives 11, which passes the 10-point tier, hence
    // one newly eligible tier.
    assertEquals(11, event.pointsEarnedTotal);
    assertEquals(3, event.pointsEarnedInTransaction);
    assertEquals(1, event.newEligibleRewardTiers);
    assertEquals(MaybeLoyaltyEvent.LoyaltyEvent.Type.EARN_POINTS, event.type);
    assertEquals("phone", event.phoneToken);

    // Not enrolled with nothing earned: the event carries no phone token and becomes an enrollment
    // without points.
    MaybeLoyaltyEvent.LoyaltyEvent notEnrolled = addTendersEvent(false, 0);
    assertNull(notEnrolled.phoneToken);
    assertEquals(MaybeLoyaltyEvent.LoyaltyEvent.Type.ENROLL_WITHOUT_EARNING_POINTS,
        notEnrolled.type);
  }

  @Test public void enrollingWithACardLinksItToTheAccountItFound() {
    // Balance 10 with 3 earned; is_first_star is false, and the converted event is expected not to
    // be newly enrolled.
    AccumulateLoyaltyStatusResponse response = new AccumulateLoyaltyStatusResponse.Builder()
        .loyalty_status(status(10, 3))
        .is_first_star(false)
        .build();

    MaybeLoyaltyEvent.LoyaltyEvent enrolled =
        LoyaltyServiceHelper.convertEnrollableToEnrolled(addTendersEvent(false, 3), response);

    // The accumulate balance already holds the sale's points.
    assertEquals(10, enrolled.pointsEarnedTotal);
    // 10 meets the 10-point tier exactly, so one tier is eligible.
    assertEquals(1, enrolled.newEligibleRewardTiers);
    assertTrue(enrolled.isEnrolledWithPhone);
    // Conversion marks the event as enrolled with a phone and as linking the card to an account
    // that already existed.
    assertTrue(enrolled.didLinkNewCardToExistingLoyalty);
    assertFalse(enrolled.isNewlyEnrolled);
  }

  @Test public void profilePointsNeedAPhoneMapping() {
    // The builder is reused: each case sets loyalty_account before building, so the second build
    // replaces the first account while the status stays the same.
    GetLoyaltyStatusForContactResponse.Builder builder = new GetLoyaltyStatusForContactResponse
        .Builder()
        .status(new Status.Builder().success(true).build())
        .loyalty_status(singletonList(new LoyaltyStatus.Builder()
            .customer_identifier(new LoyaltyCustomerIdentifier.Builder().phone_token("p").build())
            .status(new LoyaltyStatus.Status.Builder().balance(42).build())
            .build()));

    // The account mapping id p equals the status's phone token p; with that mapping the response
    // is HasLoyalty with the status balance of 42 as current points.
    LoyaltyStatusResponse withAccount = LoyaltyStatusResponseKt.toPointsResponse(builder
        .loyalty_account(new LoyaltyAccount.Builder()
            .mappings(singletonList(new LoyaltyAccountMapping.Builder().id("p").build()))
            .build())
        .build());
    assertEquals(42,
        ((LoyaltyStatusResponse.GotStatus.HasLoyalty) withAccount).getCurrentPoints());

    LoyaltyStatusResponse noMapping = LoyaltyStatusResponseKt.toPointsResponse(builder
        .loyalty_account(new LoyaltyAccount.Builder().mappings(Collections.emptyList()).build())
        .build());
    // Without any mapping the same status gives NoLoyalty.
    assertTrue(noMapping instanceof LoyaltyStatusResponse.GotStatus.NoLoyalty);
  }
}
