package com.squareup.settings;

import androidx.annotation.NonNull;

import com.f2prateek.rx.preferences2.Preference;

import java.lang.reflect.Type;

import shadow.com.google.gson.Gson;

/**
 * Adapts a Local Preference object so that it can be written to disk by Gson.
 */
public class GsonPreferenceAdapter<T> implements Preference.Converter<T> {

  private final Gson gson;
  /**
   * A Type rather than a Class, so generic targets such as lists keep their element type.
   */
  private final Type type;

  public GsonPreferenceAdapter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  @NonNull @Override public T deserialize(@NonNull String serialized) {
    // Returns whatever Gson builds for the stored type. Parse errors are thrown to the caller.
    return gson.fromJson(serialized, type);
  }

  @NonNull @Override public String serialize(@NonNull T value) {
    return gson.toJson(value);
  }
}
