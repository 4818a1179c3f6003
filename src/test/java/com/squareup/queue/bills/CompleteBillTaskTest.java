/*
 * Runs a CompleteBill task three times against a fake bill service and records which
 * SquareCallback method each run reaches. Each run builds the same minimal request and sets
 * immediate schedulers, so execute finishes before it returns. It then puts proxies into the
 * service and the other fields set below. Every callback method appends its own word and a space
 * to one shared buffer, so the final string shows the kind and order of the three outcomes.
 */
package com.squareup.queue.bills;

import static org.junit.Assert.assertEquals;

import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.protos.client.bills.CompleteTender;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.server.bills.BillCreationService;
import com.squareup.tickets.Tickets;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.schedulers.Schedulers;
import shadow.retrofit.RetrofitError;

/** A bill task from the tasks queue runs its server call and tells the queue how it went. */
@RunWith(RobolectricTestRunner.class)
public class CompleteBillTaskTest {
  /**
   * Shared by all three runs and never cleared, so the runs' words add up in order.
   */
  private final StringBuilder heard = new StringBuilder();

  @Test public void theServersAnswerOrANetworkErrorReachesTheQueue() {
    run(() -> new CompleteBillResponse.Builder()
        .status(new Status.Builder().success(true).build()).build());
    // A response with success false still arrives at call, with isSuccessful false, and not at
    // clientError.
    run(() -> new CompleteBillResponse.Builder()
        .status(new Status.Builder().success(false).build()).build());
    // A thrown network RetrofitError ends in networkError.
    run(() -> {
      throw RetrofitError.networkError("https://127.0.0.1/1.0/bills/complete-bill",
          new IOException("offline"));
    });
    assertEquals("call:true call:false network ", heard.toString());
  }

  private void run(Supplier<CompleteBillResponse> server) {
    Money total = new Money.Builder().amount(1200L).currency_code(CurrencyCode.USD).build();
    CompleteBillRequest request = new CompleteBillRequest.Builder()
        .bill_id_pair(new IdPair.Builder().client_id("bill-1").build())
        .cart(new Cart.Builder()
            .amounts(new Cart.Amounts.Builder().total_money(total).build()).build())
        .tender(Collections.singletonList(new CompleteTender.Builder()
            .tender_id_pair(new IdPair.Builder().client_id("tender-1").build())
            .amounts(new CompleteTender.Amounts.Builder().total_charged_money(total).build())
            .build()))
        .build();
    CompleteBill task = new CompleteBill(request, Collections.emptyList(),
        Collections.emptyList(), Collections.emptyList(), null, null, null);
    // Both schedulers run work on the calling thread, so heard is filled before run returns.
    RpcThreadTask_MembersInjector.injectMainScheduler(task, Schedulers.immediate());
    RpcThreadTask_MembersInjector.injectRpcScheduler(task, Schedulers.immediate());
    // Every service method answers with whatever the supplier gives, or throws what it throws.
    task.service = fake(BillCreationService.class, server);
    // The ledger, dangling-auth and tickets fakes answer null to every call.
    task.transactionLedgerManager = fake(TransactionLedgerManager.class, () -> null);
    task.danglingAuth = fake(DanglingAuth.class, () -> null);
    task.tickets = fake(Tickets.class, () -> null);

    task.execute(new SquareCallback<SimpleResponse>() {
      @Override public void call(SimpleResponse response) {
        heard.append("call:").append(response.isSuccessful()).append(' ');
      }

      @Override public void serverError(int statusCode) {
        heard.append("server ");
      }

      @Override public void clientError(SimpleResponse body, int statusCode) {
        heard.append("client ");
      }

      @Override public void networkError() {
        heard.append("network ");
      }

      @Override public void sessionExpired() {
        heard.append("session ");
      }
    });
  }

  @SuppressWarnings("unchecked")
  private static <T> T fake(Class<T> type, Supplier<?> answer) {
    // Methods declared on Object get null; every other method calls the supplier afresh, so each
    // call sees a new answer or a new throw.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> method.getDeclaringClass() == Object.class
            ? null : answer.get());
  }
}
