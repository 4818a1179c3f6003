package com.squareup.settings;

import android.content.SharedPreferences;

import java.lang.reflect.Type;

import shadow.com.google.gson.Gson;

/** A {@link LocalSetting} stored as Gson's JSON of the value; null while nothing is stored. */
public class GsonLocalSetting<T> extends AbstractLocalSetting<T> {
  private final Gson gson;
  private final Type type;

  private GsonLocalSetting(SharedPreferences preferences, String key, Gson gson, Type type) {
    super(preferences, key);
    this.gson = gson;
    this.type = type;
  }

  /** For generic values (a TypeToken's type), which a class literal cannot name. */
  public static <T> GsonLocalSetting<T> forType(SharedPreferences preferences, String key,
      Gson gson, Type type) {
    return new GsonLocalSetting<>(preferences, key, gson, type);
  }

  public static <T> GsonLocalSetting<T> forClass(SharedPreferences preferences, String key,
      Gson gson, Class<T> type) {
    return new GsonLocalSetting<>(preferences, key, gson, type);
  }

  @Override protected T doGet() {
    String json = preferences.getString(key, null);
    return json == null ? null : gson.fromJson(json, type);
  }

  @Override public void set(T value) {
    apply(preferences.edit().putString(key, gson.toJson(value, type)));
  }
}
