/*
 * Builds a request from the task's two tokens, makes a blocking server call on the RPC thread, and
 * turns the outcome into a SimpleResponse whose flag is true only for a success result. The
 * main-thread step passes that response on unchanged. The service must be set through inject
 * before the call runs.
 */
package com.squareup.queue.crm;

import com.squareup.protos.client.rolodex.SetContactForPaymentRequest;
import com.squareup.protos.client.rolodex.SetContactForPaymentResponse;
import com.squareup.queue.QueueModule;
import com.squareup.queue.RpcThreadTask;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.SimpleResponse;
import com.squareup.server.crm.RolodexService;

import javax.inject.Inject;

import shadow.retrofit.RetrofitError;

/**
 * A task, queued once a payment is done, that tells the server to attach the customer the sale
 * had to the merchant's payment.
 */
public class AttachContactPostPaymentTask
    extends RpcThreadTask<SimpleResponse, QueueModule.Component>
    implements QueueModule.LoggedInQueueModuleTask {

  final String contactToken;
  final String merchantToken;

  /**
   * Being transient, this field is left out when the task is serialized, so inject has to set it
   * again on each copy read back.
   */
  @Inject transient RolodexService rolodexService;

  public AttachContactPostPaymentTask(String contactToken, String merchantToken) {
    this.contactToken = contactToken;
    this.merchantToken = merchantToken;
  }

  @Override public void inject(QueueModule.Component component) {
    component.inject(this);
  }

  @Override protected SimpleResponse callOnRpcThread() {
    SetContactForPaymentRequest request = new SetContactForPaymentRequest.Builder()
        .contact_token(contactToken)
        .merchant_token(merchantToken)
        .build();
    try {
      StandardReceiver.SuccessOrFailure<SetContactForPaymentResponse> result =
          rolodexService.setContact(request).blockingSuccessOrFailure();
      // Any result other than HandleSuccess, such as a server failure, gives false.
      return new SimpleResponse(result instanceof StandardReceiver.SuccessOrFailure.HandleSuccess);
    } catch (RetrofitError e) {
      // A Retrofit error is reported as a false response instead of being thrown.
      return new SimpleResponse(false);
    }
  }

  @Override protected SimpleResponse handleResponseOnMainThread(SimpleResponse simpleResponse) {
    return simpleResponse;
  }

  /** The contact token names a customer, so it is left out of logs. */
  @Override public Object secureCopyWithoutPIIForLogs() {
    // The merchant token is kept, so log lines still show whose payment it was.
    return new AttachContactPostPaymentTask("REDACTED", merchantToken);
  }
}
