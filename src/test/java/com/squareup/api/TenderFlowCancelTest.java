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
  @Test public void cancelingAnApiCheckoutAnswersItCanceled() {
    Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    ApiRequestController requestController = new ApiRequestController(new ApiSessionLogger(),
        null, new StringLocalSetting(
        activity.getSharedPreferences("api", Context.MODE_PRIVATE), "latest-api-sequence-uuid"));
    requestController.onActivityCreated(activity);
    Analytics analytics = (Analytics) Proxy.newProxyInstance(Analytics.class.getClassLoader(),
        new Class<?>[] {Analytics.class}, (proxy, method, args) -> null);
    ApiTransactionState state = new ApiTransactionState(true);
    Transaction transaction = new Transaction();
    ApiTransactionController transactions = new ApiTransactionController(DefaultClock.INSTANCE,
        transaction, activity.getResources(), (type, message) -> { }, requestController,
        analytics, true, "user-token", history -> Collections.emptyList(), state);
    state.setApiTransactionParams(new ApiTransactionParams(
        Collections.singleton(ApiTenderType.POS_API_CARD_PRESENT), ApiVersion.V2_0, 0L, false,
        false));
    transactions.startTransaction("checkout-sequence", "checkout-client", 0L, null, null, null);
    TenderInEdit tenderInEdit = (TenderInEdit) Proxy.newProxyInstance(
        TenderInEdit.class.getClassLoader(), new Class<?>[] {TenderInEdit.class},
        (proxy, method, args) -> null);
    DefaultTenderCompleter completer =
        new DefaultTenderCompleter(transaction, tenderInEdit, null, transactions, null);

    assertEquals(TenderCompleter.CancelPaymentResult.ENDED_API_TRANSACTION,
        completer.cancelPaymentFlow(CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED));

    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals(CheckoutErrorCode.CANCELED, CheckoutErrorResults.parse(
        ApiErrorResult.valueOf(result.getStringExtra("com.squareup.pos.ERROR_CODE"))).getCode());
  }
}
