/*
 * Builds InstantDepositRunner.Snapshot objects in the NOT_ELIGIBLE state from hand-made balance
 * summary responses and checks the predicates the snapshot derives from them. notEligible varies
 * only the eligibility blocker, the linked card and an optional pay-in detail, so each assertion
 * isolates one of those inputs.
 */
package com.squareup.instantdeposit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.instantdeposit.InstantDepositRunner.InstantDepositState;
import com.squareup.instantdeposit.InstantDepositRunner.Snapshot;
import com.squareup.protos.client.deposits.BalanceActivityType;
import com.squareup.protos.client.deposits.CardInfo;
import com.squareup.protos.client.deposits.EligibilityDetails;
import com.squareup.protos.client.deposits.GetBalanceSummaryResponse;
import com.squareup.protos.client.deposits.InstantDepositDetails;
import com.squareup.protos.client.instantdeposits.EligibilityBlocker;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The balance summary rules of InstantDepositRunner.Snapshot, read from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class InstantDepositSnapshotTest {
  /**
   * Builds USD money from a count of cents; usd(100) is one dollar.
   */
  private static Money usd(long cents) {
    return new Money(cents, CurrencyCode.USD);
  }

  /**
   * A null payIn gives an empty eligibility details list rather than a list holding null; the last
   * two Snapshot arguments stay null and false in every case.
   */
  private static Snapshot notEligible(EligibilityBlocker blocker, CardInfo card,
      EligibilityDetails payIn) {
    GetBalanceSummaryResponse response = new GetBalanceSummaryResponse.Builder()
        .instant_deposit_details(new InstantDepositDetails.Builder()
            .eligibility_blocker(blocker).build())
        .linked_card(card)
        .eligibility_details(payIn == null ? Collections.emptyList()
            : Collections.singletonList(payIn))
        .build();
    return new Snapshot(InstantDepositState.NOT_ELIGIBLE, response, null, false);
  }

  /**
   * An UNKNOWN blocker reads as a failed load, while NO_LINKED_BANK_ACCOUNT reads as a loaded
   * summary that reports the missing bank.
   */
  @Test public void unknownBlockerIsAFailedLoadNotALoadedBalance() {
    Snapshot unknown = notEligible(EligibilityBlocker.UNKNOWN, null, null);
    assertTrue(unknown.couldNotLoadBalance());
    assertFalse(unknown.balanceSummaryLoaded());

    Snapshot noBank = notEligible(EligibilityBlocker.NO_LINKED_BANK_ACCOUNT, null, null);
    assertTrue(noBank.balanceSummaryLoaded());
    assertTrue(noBank.noLinkedBankAccount());
    assertFalse(noBank.couldNotLoadBalance());
  }

  /**
   * With a DEBIT_CARD_PAY_IN detail of min 100 and max 10000 cents and a linked card, adding money
   * is allowed; removing the card or the max turns it off, while a pay-in carrying its own
   * UNVERIFIED_FUNDING_SOURCE blocker allows it even with no card.
   */
  @Test public void addMoneyNeedsAPayInWithBothAmountsAndWithoutBlockerALinkedCard() {
    EligibilityDetails payIn = new EligibilityDetails.Builder()
        .balance_activity_type(BalanceActivityType.DEBIT_CARD_PAY_IN)
        .min_amount(usd(100)).max_amount(usd(10000)).build();
    // An empty CardInfo is enough, since the cases only vary whether a linked card is present.
    CardInfo card = new CardInfo.Builder().build();

    assertTrue(notEligible(EligibilityBlocker.NO_LINKED_BANK_ACCOUNT, card, payIn).allowAddMoney());
    assertFalse(notEligible(EligibilityBlocker.NO_LINKED_BANK_ACCOUNT, null, payIn).allowAddMoney());
    // payIn stays unchanged; newBuilder derives a separate detail with max_amount cleared.
    assertFalse(notEligible(EligibilityBlocker.NO_LINKED_BANK_ACCOUNT, card,
        payIn.newBuilder().max_amount(null).build()).allowAddMoney());
    assertTrue(notEligible(EligibilityBlocker.NO_LINKED_BANK_ACCOUNT, null,
        payIn.newBuilder().blocker(EligibilityBlocker.UNVERIFIED_FUNDING_SOURCE).build())
        .allowAddMoney());
  }
}
