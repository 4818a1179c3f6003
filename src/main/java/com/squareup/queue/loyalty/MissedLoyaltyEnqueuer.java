package com.squareup.queue.loyalty;

import com.squareup.payment.Transaction;
import com.squareup.protos.client.CreatorDetails;
import com.squareup.protos.client.bills.Tender;

/** Queues the record of a payment that earned no loyalty stars, and why. */
public interface MissedLoyaltyEnqueuer {
  void enqueueMissedLoyaltyOpportunity(Tender.LoyaltyDetails.ReasonForNoStars reasonForNoStars,
      Transaction transaction, CreatorDetails creatorDetails);
}
