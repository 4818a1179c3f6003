/*
 * Builds a real transaction controller and DefaultTenderCompleter over a created activity, with
 * analytics and tender-in-edit proxies that answer null. An API checkout is started through
 * startCheckout, then cancelPaymentFlow is called with a human-initiated cancel, and the test
 * reads the activity's result code and the error code as the SDK parses it. A second test checks
 * that after one canceled checkout, a new one started on the same controllers is also ended by a
 * cancel.
 */
package com.squareup.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.squareup.analytics.Analytics;
import com.squareup.android.util.DefaultClock;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.sdk.reader.checkout.CheckoutErrorCode;
import com.squareup.sdk.reader.checkout.CheckoutErrorResults;
import com.squareup.settings.StringLocalSetting;
import com.squareup.tenderpayment.DefaultTenderCompleter;
import com.squareup.tenderpayment.TenderCompleter;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The buyer cancels the tender flow of an SDK checkout: the tender completer answers the API
 * request as canceled, which the SDK reads as CheckoutErrorCode.CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
public class TenderFlowCancelTest {
  private Activity activity;
  private ApiTransactionState state;
  private ApiTransactionController transactions;
  private DefaultTenderCompleter completer;

  @Before public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).create().get();
    ApiRequestController requestController = new ApiRequestController(new ApiSessionLogger(),
        null, new StringLocalSetting(
        activity.getSharedPreferences("api", Context.MODE_PRIVATE), "latest-api-sequence-uuid"));
    // Gives the request controller the activity whose result the tests read.
    requestController.onActivityCreated(activity);
    Analytics analytics = (Analytics) Proxy.newProxyInstance(Analytics.class.getClassLoader(),
        new Class<?>[] {Analytics.class}, (proxy, method, args) -> null);
    state = new ApiTransactionState(true);
    // The same Transaction goes to both the transaction controller and the completer.
    Transaction transaction = new Transaction();
    transactions = new ApiTransactionController(DefaultClock.INSTANCE,
        transaction, activity.getResources(), (type, message) -> { }, requestController,
        analytics, true, "user-token", history -> Collections.emptyList(), state);
    TenderInEdit tenderInEdit = (TenderInEdit) Proxy.newProxyInstance(
        TenderInEdit.class.getClassLoader(), new Class<?>[] {TenderInEdit.class},
        (proxy, method, args) -> null);
    // The completer's other collaborators are null; in these tests cancelPaymentFlow reaches the
    // transaction controller without them.
    completer = new DefaultTenderCompleter(transaction, tenderInEdit, null, transactions, null);
  }

  @Test public void cancelingAnApiCheckoutAnswersItCanceled() {
    startCheckout("checkout-sequence");
    assertEquals(TenderCompleter.CancelPaymentResult.ENDED_API_TRANSACTION,
        completer.cancelPaymentFlow(CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED));

    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    // The ERROR_CODE extra is read as an ApiErrorResult name and parsed the way the SDK does, so
    // the test checks what the SDK's caller sees.
    assertEquals(CheckoutErrorCode.CANCELED, CheckoutErrorResults.parse(
        ApiErrorResult.valueOf(result.getStringExtra("com.squareup.pos.ERROR_CODE"))).getCode());
  }

  @Test public void aCheckoutAfterACanceledOneStartsAndIsAnsweredToo() {
    startCheckout("first-sequence");
    completer.cancelPaymentFlow(CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED);

    // The controllers are reused, so the first cancel must leave them ready for a new request; the
    // second cancel returns the same API result.
    startCheckout("second-sequence");
    assertEquals(TenderCompleter.CancelPaymentResult.ENDED_API_TRANSACTION,
        completer.cancelPaymentFlow(CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED));
  }

  /** Starts an API checkout request as the main activity's intent parser does. */
  private void startCheckout(String sequenceUuid) {
    // The client id is the same each time; only the sequence id tells the checkouts apart.
    transactions.startTransaction(sequenceUuid, "checkout-client", 0L, null, null, null);
    state.setApiTransactionParams(new ApiTransactionParams(
        Collections.singleton(ApiTenderType.POS_API_CARD_PRESENT), ApiVersion.V2_0, 0L, false,
        false));
  }
}
