/*
 * Wires a real request controller, reader-settings controller, transaction controller and add-card
 * controller around a created activity, with proxies that record analytics events and log-out
 * reasons. Each test starts one or more API requests, fires onSessionExpired, and reads the result
 * the activity was given. The first test checks that a lone reader-settings request is answered
 * and cleared. The second shows that with a transaction also in flight, only the transaction is
 * answered and the reader-settings request stays open.
 */
package com.squareup.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.account.LogOutReason;
import com.squareup.analytics.Analytics;
import com.squareup.android.util.DefaultClock;
import com.squareup.payment.Transaction;
import com.squareup.sdk.reader.authorization.ReaderSdkLogoutListener;
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorCode;
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorResults;
import com.squareup.settings.StringLocalSetting;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The session-expired notice ends the API request in progress: the user is logged out and the
 * request goes back to its caller as USER_NOT_LOGGED_IN.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSdkLogoutListenerTest {
  private final List<Object> events = new ArrayList<>();
  private final List<Object> logOutReasons = new ArrayList<>();
  /**
   * Records the first argument of each logEvent call, so the tests read the newest event at the
   * end of the list.
   */
  private final Analytics analytics = (Analytics) Proxy.newProxyInstance(
      Analytics.class.getClassLoader(), new Class<?>[] {Analytics.class},
      (proxy, method, args) -> {
        if (method.getName().equals("logEvent")) events.add(args[0]);
        return null;
      });
  /**
   * Records each logOut reason; every other authenticator call returns null.
   */
  private final LegacyAuthenticator authenticator = (LegacyAuthenticator) Proxy.newProxyInstance(
      LegacyAuthenticator.class.getClassLoader(), new Class<?>[] {LegacyAuthenticator.class},
      (proxy, method, args) -> {
        if (method.getName().equals("logOut")) logOutReasons.add(args[0]);
        return null;
      });

  private Activity activity;
  private ApiReaderSettingsController readerSettings;
  private ApiTransactionState transactionState;
  private ApiTransactionController transactions;
  private ReaderSdkLogoutListener listener;

  @Before public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).create().get();
    // No scope is entered here, so the pause-and-resume registrar is never used.
    ApiRequestController requestController = new ApiRequestController(new ApiSessionLogger(),
        null, new StringLocalSetting(
        activity.getSharedPreferences("api", Context.MODE_PRIVATE), "latest-api-sequence-uuid"));
    // Hands the controller the activity whose result code, result intent and finishing the tests
    // check.
    requestController.onActivityCreated(activity);
    readerSettings =
        new ApiReaderSettingsController(DefaultClock.INSTANCE, analytics, requestController);
    transactionState = new ApiTransactionState(true);
    transactions = new ApiTransactionController(DefaultClock.INSTANCE, new Transaction(),
        activity.getResources(), (type, message) -> { }, requestController, analytics, true,
        "user-token", history -> Collections.emptyList(), transactionState);
    // The listener gets the same controllers and transaction state that the tests start requests
    // on.
    listener = new ReaderSdkLogoutListener(authenticator, transactions, readerSettings,
        new ApiAddCardOnFileController(DefaultClock.INSTANCE, analytics, activity.getResources(),
            requestController, (type, message) -> { }), transactionState);
  }

  @Test public void expiredSessionLogsOutAndAnswersReaderSettingsWithUserNotLoggedIn() {
    // Starts a reader-settings request, the only request in flight in this test.
    readerSettings.loadReaderSettingsController("client-id", "sequence-uuid", 0L);

    listener.onSessionExpired();

    assertEquals(Collections.singletonList(new LogOutReason.Legacy("expired")), logOutReasons);
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    String errorCode = result.getStringExtra("com.squareup.pos.ERROR_CODE");
    assertEquals("USER_NOT_LOGGED_IN", errorCode);
    assertEquals("No user is logged in.",
        result.getStringExtra("com.squareup.pos.ERROR_DESCRIPTION"));
    assertTrue(activity.isFinishing());
    assertFalse(readerSettings.isApiReaderSettingsRequest());
    assertTrue(events.get(events.size() - 1) instanceof ReaderSettingsFlowFailureEvent);
    // The SDK turns that code into the reader-settings callback's error.
    assertEquals(ReaderSettingsErrorCode.SDK_NOT_AUTHORIZED,
        ReaderSettingsErrorResults.parse(ApiErrorResult.valueOf(errorCode)).getCode());
  }

  @Test public void transactionRequestIsAnsweredBeforeReaderSettings() {
    readerSettings.loadReaderSettingsController("settings-client", "settings-sequence", 0L);
    // Transaction params with no tender types are set and then a transaction is started, so a
    // reader-settings request and a transaction are both in flight.
    transactionState.setApiTransactionParams(new ApiTransactionParams(
        Collections.emptySet(), ApiVersion.V2_0, 0L, false, false));
    transactions.startTransaction("checkout-sequence", "checkout-client", 0L, null, null, null);

    listener.onSessionExpired();

    Intent result = shadowOf(activity).getResultIntent();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    assertEquals("USER_NOT_LOGGED_IN", result.getStringExtra("com.squareup.pos.ERROR_CODE"));
    assertEquals("No user is logged in.",
        result.getStringExtra("com.squareup.pos.ERROR_DESCRIPTION"));
    // Only the transaction is answered; the reader-settings request is left as it was.
    assertTrue(readerSettings.isApiReaderSettingsRequest());
    // The newest event is a transaction failure that carries the checkout's own sequence and
    // client ids, not the reader-settings ones.
    TransactionFailureEvent failure = (TransactionFailureEvent) events.get(events.size() - 1);
    assertEquals("USER_NOT_LOGGED_IN", failure.reason);
    assertEquals("checkout-sequence", failure.sequenceUuid);
    assertEquals("checkout-client", failure.client_id);
  }
}
