/*
 * Checks two checkout failures as the app's callback receives them. CheckoutErrorResults.parse
 * maps an ApiErrorResult from the SDK's activity to a checkout error, and toResultError turns that
 * into a Result carrying a code, a debug code and a message read from resources. A duplicate start
 * is driven through IntentCheckoutManager with a real ResultFragmentManager and a Robolectric
 * activity, collecting whatever the registered callback receives.
 */
package com.squareup.sdk.reader.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.squareup.api.ApiErrorResult;
import com.squareup.sdk.reader.core.ResultFragmentManager;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The errors a checkout reports to the app's callback, as the SDK builds them. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutErrorPathsTest {
  /**
   * Real application resources are used, so messages are compared as the app would show them.
   */
  private final Res res =
      new Res.RealRes(RuntimeEnvironment.getApplication().getResources());

  @Test public void notAuthorizedReachesTheAppAsSdkNotAuthorized() {
    // The SDK's activity answers a checkout of a logged-out SDK with USER_NOT_LOGGED_IN.
    Result<CheckoutResult, ResultError<CheckoutErrorCode>> result =
        CheckoutErrorResults.parse(ApiErrorResult.USER_NOT_LOGGED_IN).toResultError(res);

    ResultError<CheckoutErrorCode> error = result.getError();
    // The activity's USER_NOT_LOGGED_IN becomes SDK_NOT_AUTHORIZED on the app's side.
    assertEquals(CheckoutErrorCode.SDK_NOT_AUTHORIZED, error.getCode());
    assertEquals("checkout_sdk_not_authorized", error.getDebugCode());
    assertEquals("This device is not authorized to take payments.", error.getMessage());
  }

  @Test public void checkoutAlreadyInProgressIsAUsageError() {
    // A second start before the first one ran cancels the first...
    IntentCheckoutManager checkoutManager = new IntentCheckoutManager(
        new ResultFragmentManager(RuntimeEnvironment.getApplication()), res, null,
        AndroidMainThreadEnforcer.INSTANCE);
    // Callback results are kept in order; a size of 1 after two starts shows that only one outcome
    // was delivered.
    List<Result<CheckoutResult, ResultError<CheckoutErrorCode>>> results = new ArrayList<>();
    checkoutManager.addCheckoutActivityCallback(results::add);
    Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    CheckoutParameters parameters =
        CheckoutParameters.newBuilder(new Money(500, CurrencyCode.USD)).build();
    checkoutManager.startCheckoutActivity(activity, parameters);
    // Called again at once on the same thread, before the first start ran, so the first start is
    // answered with the duplicate-start error and that is the only result.
    checkoutManager.startCheckoutActivity(activity, parameters);
    assertEquals(1, results.size());
    ResultError<CheckoutErrorCode> overridden = results.get(0).getError();
    assertEquals(CheckoutErrorCode.USAGE_ERROR, overridden.getCode());
    assertEquals("checkout_duplicate_start_activity_call", overridden.getDebugCode());
    // The user message ends with "Debug code: " and then the debug code, the same form the
    // transaction-in-progress check below expects.
    assertTrue(overridden.getMessage().endsWith("Debug code: checkout_duplicate_start_activity_call"));
    assertEquals("CheckoutManager#startCheckoutActivity was called again before the previous call "
        + "started.", overridden.getDebugMessage());

    // ...and a start while the SDK's activity still runs a payment is refused by that activity.
    ResultError<CheckoutErrorCode> inProgress =
        CheckoutErrorResults.parse(ApiErrorResult.TRANSACTION_IN_PROGRESS).toResultError(res)
            .getError();
    assertEquals(CheckoutErrorCode.USAGE_ERROR, inProgress.getCode());
    assertTrue(inProgress.getMessage()
        .endsWith("Debug code: checkout_transaction_already_in_progress"));
  }
}
