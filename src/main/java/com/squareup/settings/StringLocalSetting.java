/*
 * Persists one string under a single SharedPreferences key, reading back the configured default
 * when the key is absent and handing writes to the inherited apply helper.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

public class StringLocalSetting extends AbstractLocalSetting<String> {
  private final String defaultValue;

  public StringLocalSetting(SharedPreferences preferences, String key) {
    // Without an explicit default, reading a missing key yields null.
    this(preferences, key, null);
  }

  public StringLocalSetting(SharedPreferences preferences, String key, String defaultValue) {
    super(preferences, key);
    this.defaultValue = defaultValue;
  }

  @Override protected String doGet() {
    return preferences.getString(key, defaultValue);
  }

  @Override public void set(String value) {
    apply(preferences.edit().putString(key, value));
  }
}
