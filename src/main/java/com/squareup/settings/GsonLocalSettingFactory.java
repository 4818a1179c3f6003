package com.squareup.settings;

import android.content.SharedPreferences;

import shadow.com.google.gson.Gson;

/** Makes the stored JSON settings of one value class, each under its own key. */
public class GsonLocalSettingFactory<T> {
  private final SharedPreferences preferences;
  private final Gson gson;
  private final Class<T> type;

  public GsonLocalSettingFactory(SharedPreferences preferences, Gson gson, Class<T> type) {
    this.preferences = preferences;
    this.gson = gson;
    this.type = type;
  }

  public GsonLocalSetting<T> create(String key) {
    return GsonLocalSetting.forClass(preferences, key, gson, type);
  }
}
