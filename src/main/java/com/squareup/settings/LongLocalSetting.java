package com.squareup.settings;

import android.content.SharedPreferences;

/** Reads 0L, or the given default, while the key has never been stored. */
public class LongLocalSetting extends AbstractLocalSetting<Long> {
  private final long defaultValue;

  public LongLocalSetting(SharedPreferences preferences, String key) {
    this(preferences, key, 0L);
  }

  public LongLocalSetting(SharedPreferences preferences, String key, long defaultValue) {
    super(preferences, key);
    this.defaultValue = defaultValue;
  }

  @Override protected Long doGet() {
    return preferences.getLong(key, defaultValue);
  }

  @Override public void set(Long value) {
    apply(preferences.edit().putLong(key, value));
  }
}
