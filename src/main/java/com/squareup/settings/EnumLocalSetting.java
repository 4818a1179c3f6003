package com.squareup.settings;

import android.content.SharedPreferences;

/** A {@link LocalSetting} of an enum, stored by its constant's name; null while unset. */
public class EnumLocalSetting<T extends Enum<T>> extends AbstractLocalSetting<T> {
  private final Class<T> type;

  public EnumLocalSetting(SharedPreferences preferences, String key, Class<T> type) {
    super(preferences, key);
    this.type = type;
  }

  @Override protected T doGet() {
    String name = preferences.getString(key, null);
    return name == null ? null : Enum.valueOf(type, name);
  }

  @Override public void set(T value) {
    apply(preferences.edit().putString(key, value == null ? null : value.name()));
  }
}
