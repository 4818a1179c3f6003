/*
 * Runs ApiValidator over charge intents built in the test. The logged-in component holds passcodes
 * off, USD, a user token and a fresh Transaction. The app delegate and authenticator are proxies
 * that answer getLoggedInComponent with that component and isLoggedIn with true, and every other
 * call with null. Both outcomes, the exception or the passing pair, land in one list, so each test
 * reads exactly what was emitted.
 */
package com.squareup.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.squareup.AppDelegate;
import com.squareup.account.LegacyAuthenticator;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.jailkeeper.JailKeeper;
import com.squareup.payment.Transaction;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.permissions.PasscodesOff;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.CurrencyCode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A Reader SDK checkout request, as the SDK's result fragment builds it, is checked before the
 * main activity starts: without an amount it is refused, with one (paid in cash) it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiValidatorTest {
  private final Transaction transaction = new Transaction();
  private final PasscodeEmployeeManagement passcodes = PasscodesOff.create();

  private final ApiValidationLoggedInComponent loggedIn = new ApiValidationLoggedInComponent() {
    @Override public PasscodeEmployeeManagement passcodeEmployeeManagement() {
      return passcodes;
    }

    @Override public JailKeeper jailKeeper() {
      return null;
    }

    @Override public String userToken() {
      return "user-token";
    }

    @Override public CurrencyCode currencyCode() {
      return CurrencyCode.USD;
    }

    @Override public Transaction transaction() {
      return transaction;
    }

    @Override public RolodexServiceHelper rolodexServiceHelper() {
      return null;
    }
  };

  private final AppDelegate appDelegate = (AppDelegate) Proxy.newProxyInstance(
      AppDelegate.class.getClassLoader(), new Class<?>[] {AppDelegate.class},
      (proxy, method, args) -> method.getName().equals("getLoggedInComponent") ? loggedIn : null);
  private final LegacyAuthenticator authenticator = (LegacyAuthenticator) Proxy.newProxyInstance(
      LegacyAuthenticator.class.getClassLoader(), new Class<?>[] {LegacyAuthenticator.class},
      (proxy, method, args) -> method.getName().equals("isLoggedIn") ? true : null);

  /**
   * The activity is built but not created; its intent, calling package and resources are what the
   * validator gets. createValidation runs before subscribe, and the list is read right after
   * subscribe returns, so the tests rely on the result arriving during subscribe.
   */
  private List<Object> validate(Intent request) {
    Activity activity = Robolectric.buildActivity(Activity.class, request).get();
    shadowOf(activity).setCallingPackage("com.example.caller");
    // The Reader SDK checks no client settings, so no settings validator is needed.
    ApiValidator validator = new ApiValidator(appDelegate, authenticator, null,
        activity.getResources(), true, null, null);
    validator.createValidation(new RequestParams(activity));
    List<Object> results = new ArrayList<>();
    validator.subscribe(results::add, results::add);
    return results;
  }

  /**
   * Carries the client id, USD, the API version, a 2000 ms auto-return timeout and a cash-only
   * tender list, but no amount; each test adds an amount or leaves it out.
   */
  private static Intent checkout() {
    return new Intent("com.squareup.pos.action.CHARGE")
        .putExtra("com.squareup.pos.CLIENT_ID", "client-id")
        .putExtra("com.squareup.pos.CURRENCY_CODE", "USD")
        .putExtra("com.squareup.pos.API_VERSION", "v2.0")
        .putExtra("com.squareup.pos.AUTO_RETURN_TIMEOUT_MS", 2000L)
        .putExtra("com.squareup.pos.TENDER_TYPES",
            new ArrayList<>(Collections.singletonList("com.squareup.pos.TENDER_CASH")));
  }

  @Test public void checkoutWithoutAmountIsRefused() {
    List<Object> results = validate(checkout());

    // Exactly one item reaches the list: the error for the missing total.
    assertEquals(1, results.size());
    assertEquals(ApiErrorResult.MISSING_CHARGE_AMOUNT,
        ((ApiValidationException) results.get(0)).errorResult);
  }

  @Test public void cashCheckoutWithAmountPasses() {
    List<Object> results = validate(checkout().putExtra("com.squareup.pos.TOTAL_AMOUNT_LONG", 500L));

    @SuppressWarnings("unchecked")
    Pair<RequestParams, Contact> passed = (Pair<RequestParams, Contact>) results.get(0);
    // The 500 from TOTAL_AMOUNT_LONG and the cash tender extra end up in the request's transaction
    // params.
    assertEquals(Long.valueOf(500L), passed.getFirst().transactionParams.amount);
    assertEquals(Collections.singleton(ApiTenderType.CASH),
        passed.getFirst().transactionParams.tenderTypes);
    // No customer was named, so none is looked up.
    assertNull(passed.getSecond());
  }
}
