/*
 * Builds, per user id, a LocalSetting that reads and writes that user's map of forwarded payments
 * as Gson JSON in the device SharedPreferences. Each call returns a new setting object holding no
 * map of its own, so two settings for the same user see each other's writes.
 */
package com.squareup.payment.offline;

import android.content.SharedPreferences;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.AbstractLocalSetting;
import com.squareup.settings.DeviceSettings;
import com.squareup.settings.LocalSetting;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.reflect.TypeToken;

/**
 * Gives each user's forwarded payments, keyed by unique key, as a setting kept as JSON in the
 * device preferences under a key of its own per user.
 */
@SingleIn(AppScope.class)
public class ForwardedPaymentsProvider {
  /**
   * The TypeToken keeps the generic type, so Gson rebuilds a LinkedHashMap of ForwardedPayment in
   * its stored order.
   */
  private static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, ForwardedPayment>>() {
  }.getType();

  private final SharedPreferences preferences;
  private final Gson gson;

  @Inject public ForwardedPaymentsProvider(@DeviceSettings SharedPreferences preferences,
      Gson gson) {
    this.preferences = preferences;
    this.gson = gson;
  }

  public LocalSetting<Map<String, ForwardedPayment>> getForwardedPayments(String userId) {
    return new AbstractLocalSetting<Map<String, ForwardedPayment>>(preferences,
        "forwarded-payments-" + userId) {
      @Override protected Map<String, ForwardedPayment> doGet() {
        // No stored JSON gives a new empty map, not null.
        String json = preferences.getString(key, null);
        return json == null ? new LinkedHashMap<>() : gson.fromJson(json, MAP_TYPE);
      }

      @Override public void set(Map<String, ForwardedPayment> value) {
        // Every set rewrites the whole map as one JSON string.
        apply(preferences.edit().putString(key, gson.toJson(value, MAP_TYPE)));
      }
    };
  }
}
