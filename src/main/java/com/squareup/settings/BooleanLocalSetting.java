/*
 * Stores the value with putBoolean under the inherited key, and doGet reads it back with
 * defaultValue as the fallback, so get never returns null.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

/** Reads false, or the given default, while the key has never been stored. */
public class BooleanLocalSetting extends AbstractLocalSetting<Boolean> {
  private final boolean defaultValue;

  public BooleanLocalSetting(SharedPreferences preferences, String key) {
    this(preferences, key, false);
  }

  public BooleanLocalSetting(SharedPreferences preferences, String key, boolean defaultValue) {
    super(preferences, key);
    this.defaultValue = defaultValue;
  }

  @Override protected Boolean doGet() {
    return preferences.getBoolean(key, defaultValue);
  }

  /**
   * A null value fails when unboxed for putBoolean; remove is the call that sends reads back to
   * the default.
   */
  @Override public void set(Boolean value) {
    apply(preferences.edit().putBoolean(key, value));
  }
}
