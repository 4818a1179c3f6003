package com.squareup.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.squareup.analytics.Analytics;
import com.squareup.android.util.DefaultClock;
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorCode;
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorResults;
import com.squareup.settings.StringLocalSetting;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A reader-settings API request ended by a logout goes back to its caller as USER_NOT_LOGGED_IN. */
@RunWith(RobolectricTestRunner.class)
public class ApiReaderSettingsLogoutTest {
  private final List<Object> events = new ArrayList<>();
  private final Analytics analytics = (Analytics) Proxy.newProxyInstance(
      Analytics.class.getClassLoader(), new Class<?>[] {Analytics.class},
      (proxy, method, args) -> {
        if (method.getName().equals("logEvent")) events.add(args[0]);
        return null;
      });

  @Test public void loggedOutRequestIsAnsweredWithUserNotLoggedIn() {
    Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    // No scope is entered here, so the pause-and-resume registrar is never used.
    ApiRequestController requestController = new ApiRequestController(new ApiSessionLogger(),
        null, new StringLocalSetting(
        activity.getSharedPreferences("api", Context.MODE_PRIVATE), "latest-api-sequence-uuid"));
    requestController.onActivityCreated(activity);
    ApiReaderSettingsController controller =
        new ApiReaderSettingsController(DefaultClock.INSTANCE, analytics, requestController);

    controller.loadReaderSettingsController("client-id", "sequence-uuid", 0L);
    // What ReaderSdkLogoutListener does for a reader-settings request when the session ends.
    controller.handleReaderSettingsError(ApiErrorResult.USER_NOT_LOGGED_IN);

    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    String errorCode = result.getStringExtra("com.squareup.pos.ERROR_CODE");
    assertEquals("USER_NOT_LOGGED_IN", errorCode);
    assertEquals("No user is logged in.",
        result.getStringExtra("com.squareup.pos.ERROR_DESCRIPTION"));
    assertTrue(activity.isFinishing());
    assertFalse(controller.isApiReaderSettingsRequest());
    assertTrue(events.get(events.size() - 1) instanceof ReaderSettingsFlowFailureEvent);
    // The SDK turns that code into the reader-settings callback's error.
    assertEquals(ReaderSettingsErrorCode.SDK_NOT_AUTHORIZED,
        ReaderSettingsErrorResults.parse(ApiErrorResult.valueOf(errorCode)).getCode());
  }
}
