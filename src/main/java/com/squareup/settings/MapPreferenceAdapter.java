package com.squareup.settings;

import androidx.annotation.NonNull;

import com.f2prateek.rx.preferences2.Preference;

import java.util.Map;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.reflect.TypeToken;

/** Keeps a map of strings to values in a preference as its JSON form. */
public class MapPreferenceAdapter<V> implements Preference.Converter<Map<String, V>> {
  private final Gson gson;

  public MapPreferenceAdapter(Gson gson) {
    this.gson = gson;
  }

  @NonNull @Override public Map<String, V> deserialize(@NonNull String serialized) {
    return gson.fromJson(serialized, new TypeToken<Map<String, V>>() {
    }.getType());
  }

  @NonNull @Override public String serialize(@NonNull Map<String, V> value) {
    return gson.toJson(value);
  }
}
