/*
 * Queues a request asking the loyalty service to accumulate loyalty status for one tender of a
 * bill, naming the buyer by an email token or a raw email address. The constructor stores the six
 * values and checks that at least one contact value is non-blank. Once injection has set the
 * loyalty field, callOnRpcThread builds the request, blocks for the reply and turns the outcome
 * into a SimpleResponse. handleResponseOnMainThread passes that result on unchanged.
 */
package com.squareup.queue.crm;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusRequest;
import com.squareup.protos.client.loyalty.AccumulateLoyaltyStatusResponse;
import com.squareup.queue.QueueModule;
import com.squareup.queue.RpcThreadTask;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.SimpleResponse;
import com.squareup.server.loyalty.LoyaltyService;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import javax.inject.Inject;

import shadow.retrofit.RetrofitError;

public class AccumulateStatusViaEmailTask extends
    RpcThreadTask<SimpleResponse, QueueModule.Component>
    implements QueueModule.LoggedInQueueModuleTask {

  @Nullable @VisibleForTesting final String emailAddress;
  @Nullable @VisibleForTesting final String emailId;
  @Nullable @VisibleForTesting final IdPair billIdPair;
  @Nullable @VisibleForTesting final IdPair tenderIdPair;
  @Nullable @VisibleForTesting final Tender.Type tenderType;
  @Nullable @VisibleForTesting final Cart cart;

  @Inject transient LoyaltyService loyalty;

  public AccumulateStatusViaEmailTask(@Nullable String emailAddress, @Nullable String emailId,
      @Nullable IdPair billIdPair, @Nullable IdPair tenderIdPair, @Nullable Tender.Type tenderType,
      @Nullable Cart cart) {
    this.emailAddress = emailAddress;
    this.emailId = emailId;
    this.billIdPair = billIdPair;
    this.tenderIdPair = tenderIdPair;
    this.tenderType = tenderType;
    this.cart = cart;
    // Construction fails this check unless the address or the token is non-blank, so a task never
    // starts with neither contact value.
    Preconditions.checkState(!Strings.isBlank(emailAddress) || !Strings.isBlank(emailId),
        "At least one of emailAddress and emailId should be set.");
  }

  @Override
  public String toString() {
    // This output includes the raw email address; secureCopyWithoutPIIForLogs gives the masked
    // form for logs.
    return String.format("AccumulateStatusViaEmailTask{"
            + "emailAddress='%s', "
            + "emailId='%s', "
            + "tenderIdPair='%s', "
            + "tenderType='%s', "
            + "cart='%s'"
            + '}',
        emailAddress, emailId, tenderIdPair, tenderType, cart);
  }

  @Override
  public Object secureCopyWithoutPIIForLogs() {
    // The marker tells whether an address was present without showing it. Because the marker is
    // non-blank, the copy passes the constructor check even when the original held only a token.
    return new AccumulateStatusViaEmailTask(
        Strings.isBlank(emailAddress) ? "BLANK" : "REDACTED",
        emailId,
        billIdPair, tenderIdPair, tenderType, cart);
  }

  @Override public void inject(QueueModule.Component component) {
    component.inject(this);
  }

  @Override protected SimpleResponse callOnRpcThread() {
    boolean noContactInfoProvided = (emailAddress == null && emailId == null);
    // If any required value is null, the task reports failure without contacting the server.
    if (noContactInfoProvided || tenderIdPair == null || billIdPair == null
        || tenderType == null || cart == null) {
      return new SimpleResponse(false);
    }
    AccumulateLoyaltyStatusRequest.Builder builder = new AccumulateLoyaltyStatusRequest.Builder()
        .bill_id_pair(billIdPair)
        .tender_id_pair(tenderIdPair)
        .tender_type(tenderType)
        .cart(cart);
    // When both are set, the token is sent and the raw address is dropped.
    if (emailId != null) {
      builder.email_address_token(emailId);
    } else {
      builder.email_address(emailAddress);
    }
    try {
      // rejectIfNot turns a reply whose status is not successful into a failure, so the result is
      // HandleSuccess only when both the call and the reply status succeed.
      StandardReceiver.SuccessOrFailure<AccumulateLoyaltyStatusResponse> result =
          loyalty.accumulateLoyaltyStatus(builder.build())
              .successOrFailure()
              .map(r -> StandardReceiver.<AccumulateLoyaltyStatusResponse>rejectIfNot(r,
                  response -> response.status.success))
              .blockingGet();
      return new SimpleResponse(result instanceof StandardReceiver.SuccessOrFailure.HandleSuccess);
    } catch (RetrofitError e) {
      return new SimpleResponse(false);
    }
  }

  @Override protected SimpleResponse handleResponseOnMainThread(SimpleResponse simpleResponse) {
    return simpleResponse;
  }
}
