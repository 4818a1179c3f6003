/*
 * Integer setting stored under one SharedPreferences key that writes through the base class's
 * apply and reads a default while the key is absent.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

public class IntegerLocalSetting extends AbstractLocalSetting<Integer> {
  private final int defaultValue;

  public IntegerLocalSetting(SharedPreferences preferences, String key) {
    this(preferences, key, 0);
  }

  public IntegerLocalSetting(SharedPreferences preferences, String key, int defaultValue) {
    super(preferences, key);
    this.defaultValue = defaultValue;
  }

  @Override protected Integer doGet() {
    // An absent key returns defaultValue; for example, the two-argument constructor makes an unset
    // key read 0.
    return !preferences.contains(key) ? defaultValue : preferences.getInt(key, defaultValue);
  }

  @Override public void set(Integer value) {
    apply(preferences.edit().putInt(key, value));
  }
}
