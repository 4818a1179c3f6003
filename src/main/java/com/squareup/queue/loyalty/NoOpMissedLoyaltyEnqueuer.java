package com.squareup.queue.loyalty;

import com.squareup.payment.Transaction;
import com.squareup.protos.client.CreatorDetails;
import com.squareup.protos.client.bills.Tender;

/** For configurations without loyalty: a missed opportunity is dropped, nothing is queued. */
public final class NoOpMissedLoyaltyEnqueuer implements MissedLoyaltyEnqueuer {
  @Override public void enqueueMissedLoyaltyOpportunity(
      Tender.LoyaltyDetails.ReasonForNoStars reasonForNoStars, Transaction transaction,
      CreatorDetails creatorDetails) {
  }
}
