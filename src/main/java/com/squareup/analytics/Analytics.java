/*
 * Declares the analytics surface the app logs through. Subject setters for user, anonymized token,
 * location and advertising id shape the events that follow them. Logging calls take either event
 * objects or enum names. Because it extends CommonProperties, implementations also accept shared
 * key/value properties.
 */
package com.squareup.analytics;

import android.location.Location;

import androidx.annotation.Nullable;

import com.squareup.analytics.event.v1.CrashEvent;
import com.squareup.eventstream.CommonProperties;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.eventstream.v2.AppEvent;

/**
 * Analytics allows tracking of user interactions in Register.
 */
public interface Analytics extends CommonProperties {
  void onActivityStart();

  void setUser(String userToken, String merchantToken, String countryCode);

  void setAnonymizedUserToken(String anonymizedUserToken);

  void clearUser();

  void setLocation(@Nullable Location location);

  void setAdvertisingId(String advertisingId);

  @Deprecated void log(
      String valueName, String... values);

  void logEvent(EventStreamEvent event);

  void logEvent(AppEvent event);

  /**
   * The implementation sends this through a synchronous log call, unlike the logEvent overloads.
   */
  void logCrashSync(CrashEvent event);

  void logView(RegisterViewName value);

  void logTap(RegisterTapName value);

  void logSelect(RegisterSelectName value);

  void logAction(RegisterActionName value);

  void logError(RegisterErrorName value);

  void logReaderEvent(RegisterReaderName value);

  void logPaymentFinished(String value);
}
