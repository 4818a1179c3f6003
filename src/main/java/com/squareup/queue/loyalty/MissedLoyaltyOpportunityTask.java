/*
 * A queued task that sends one missed-opportunity record to the loyalty service: the payment id
 * together with the opportunity object handed to the builder. inject must supply the service
 * before callOnRpcThread runs. That call blocks until the service answers, turning a HandleSuccess
 * into a true SimpleResponse and any failure into false. The main-thread step then returns the
 * response unchanged.
 */
package com.squareup.queue.loyalty;

import com.squareup.protos.client.loyalty.RecordMissedLoyaltyOpportunityRequest;
import com.squareup.protos.client.loyalty.RecordMissedLoyaltyOpportunityResponse;
import com.squareup.queue.QueueModule;
import com.squareup.queue.QueueModuleRpcThreadTask;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.SimpleResponse;
import com.squareup.server.loyalty.LoyaltyService;

import javax.inject.Inject;

/** Records with the loyalty server why the payment with the given tender id earned no stars. */
public class MissedLoyaltyOpportunityTask extends QueueModuleRpcThreadTask<SimpleResponse> {
  private static final long serialVersionUID = 0L;

  /**
   * Transient and set only through inject, so it is absent until the component has injected this
   * task.
   */
  @Inject transient LoyaltyService loyaltyService;

  final String paymentId;
  final RecordMissedLoyaltyOpportunityRequest.MissedLoyaltyOpportunity missedLoyaltyOpportunity;

  private MissedLoyaltyOpportunityTask(Builder builder) {
    this.paymentId = builder.paymentId;
    this.missedLoyaltyOpportunity = builder.missedLoyaltyOpportunity;
  }

  @Override protected SimpleResponse callOnRpcThread() {
    // The opportunity object goes into the request exactly as it was handed to the builder; this
    // task adds only the payment id.
    RecordMissedLoyaltyOpportunityRequest request = new RecordMissedLoyaltyOpportunityRequest.Builder()
        .payment_id(paymentId)
        .missed_loyalty_opportunity(missedLoyaltyOpportunity)
        .build();
    StandardReceiver.SuccessOrFailure<RecordMissedLoyaltyOpportunityResponse> result =
        loyaltyService.recordMissedLoyaltyOpportunity(request).successOrFailure().blockingGet();
    return new SimpleResponse(result instanceof StandardReceiver.SuccessOrFailure.HandleSuccess);
  }

  @Override protected SimpleResponse handleResponseOnMainThread(SimpleResponse response) {
    return response;
  }

  @Override public void inject(QueueModule.Component component) {
    component.inject(this);
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    // Only the reason of the missed opportunity is logged; the payment id stays out of the logs.
    return "MissedLoyaltyOpportunityTask{reason=" + missedLoyaltyOpportunity.reason + "}";
  }

  public static class Builder {
    private String paymentId;
    private RecordMissedLoyaltyOpportunityRequest.MissedLoyaltyOpportunity missedLoyaltyOpportunity;

    public Builder paymentId(String paymentId) {
      this.paymentId = paymentId;
      return this;
    }

    public Builder missedLoyaltyOpportunity(
        RecordMissedLoyaltyOpportunityRequest.MissedLoyaltyOpportunity missedLoyaltyOpportunity) {
      this.missedLoyaltyOpportunity = missedLoyaltyOpportunity;
      return this;
    }

    public MissedLoyaltyOpportunityTask build() {
      return new MissedLoyaltyOpportunityTask(this);
    }
  }
}
