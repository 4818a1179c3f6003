/*
 * A queued task that asks the loyalty service to text the buyer's loyalty status. It blocks on
 * that call on the RPC thread and wraps success in a SimpleResponse. Both tokens come from the
 * builder and the service from inject, which must run before callOnRpcThread. The main-thread step
 * returns the response unchanged.
 */
package com.squareup.queue.crm;

import com.squareup.protos.client.CreatorDetails;
import com.squareup.protos.client.Employee;
import com.squareup.protos.client.loyalty.SendBuyerLoyaltyStatusRequest;
import com.squareup.protos.client.loyalty.SendBuyerLoyaltyStatusResponse;
import com.squareup.queue.QueueModule;
import com.squareup.queue.QueueModuleRpcThreadTask;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.SimpleResponse;
import com.squareup.server.loyalty.LoyaltyService;

import javax.inject.Inject;

/** Texts the buyer their loyalty status, to the phone the token names, on behalf of the employee. */
public class SendBuyerLoyaltyStatusTask extends QueueModuleRpcThreadTask<SimpleResponse> {
  private static final long serialVersionUID = 0L;

  @Inject transient LoyaltyService loyalty;

  final String phoneToken;
  final String employeeToken;

  private SendBuyerLoyaltyStatusTask(Builder builder) {
    this.phoneToken = builder.phoneToken;
    this.employeeToken = builder.employeeToken;
  }

  @Override protected SimpleResponse callOnRpcThread() {
    SendBuyerLoyaltyStatusRequest.Builder request =
        new SendBuyerLoyaltyStatusRequest.Builder().phone_token(phoneToken);
    // With a null employee token the request carries no creator details at all.
    if (employeeToken != null) {
      request.creator_details(new CreatorDetails.Builder()
          .employee(new Employee.Builder().employee_token(employeeToken).build())
          .build());
    }
    StandardReceiver.SuccessOrFailure<SendBuyerLoyaltyStatusResponse> result =
        loyalty.sendLoyaltyStatus(request.build()).successOrFailure().blockingGet();
    return new SimpleResponse(result instanceof StandardReceiver.SuccessOrFailure.HandleSuccess);
  }

  @Override protected SimpleResponse handleResponseOnMainThread(SimpleResponse response) {
    return response;
  }

  @Override public void inject(QueueModule.Component component) {
    component.inject(this);
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    // Only the employee token reaches the logs; the phone token is left out.
    return "SendBuyerLoyaltyStatusTask{employeeToken=" + employeeToken + "}";
  }

  public static class Builder {
    private String phoneToken;
    private String employeeToken;

    public Builder phoneToken(String phoneToken) {
      this.phoneToken = phoneToken;
      return this;
    }

    public Builder employeeToken(String employeeToken) {
      this.employeeToken = employeeToken;
      return this;
    }

    public SendBuyerLoyaltyStatusTask build() {
      return new SendBuyerLoyaltyStatusTask(this);
    }
  }
}
