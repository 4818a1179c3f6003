/*
 * Queues a record that a payment earned no loyalty stars, and why, on the tasks retrofit queue. A
 * request is queued only when three things hold: a loyalty program exists, the transaction has a
 * receipt for its last payment, and that receipt's tender has a server id. Otherwise the call does
 * nothing.
 */
package com.squareup.queue.loyalty;

import com.squareup.loyalty.LoyaltySettings;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.CreatorDetails;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.client.loyalty.RecordMissedLoyaltyOpportunityRequest;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.util.ISO8601Dates;

public class RealMissedLoyaltyEnqueuer implements MissedLoyaltyEnqueuer {
  private final RetrofitQueue retrofitQueue;
  private final LoyaltySettings loyaltySettings;

  public RealMissedLoyaltyEnqueuer(@Tasks RetrofitQueue retrofitQueue,
      LoyaltySettings loyaltySettings) {
    this.retrofitQueue = retrofitQueue;
    this.loyaltySettings = loyaltySettings;
  }

  @Override public void enqueueMissedLoyaltyOpportunity(
      Tender.LoyaltyDetails.ReasonForNoStars reasonForNoStars, Transaction transaction,
      CreatorDetails creatorDetails) {
    // Only record when there is a loyalty program and a payment for this transaction to attach
    // the missed loyalty to.
    if (loyaltySettings.hasLoyaltyProgram() && transaction.hasReceiptForLastPayment()) {
      // requireReceiptForLastPayment is reached only after hasReceiptForLastPayment returned true.
      IdPair tenderIdPair = transaction.requireReceiptForLastPayment().getTenderIdPair();
      // The server id is the payment the missed opportunity is attached to; without it the event
      // is dropped with no error.
      if (tenderIdPair != null && tenderIdPair.server_id != null) {
        // The event time is stamped here, when the task is queued, not when the queued task later
        // runs.
        retrofitQueue.add(new MissedLoyaltyOpportunityTask.Builder()
            .paymentId(tenderIdPair.server_id)
            .missedLoyaltyOpportunity(new RecordMissedLoyaltyOpportunityRequest.MissedLoyaltyOpportunity.Builder()
                .reason(reasonForNoStars)
                .event_time(ISO8601Dates.now())
                .creator_details(creatorDetails)
                .build())
            .build());
      }
    }
  }
}
