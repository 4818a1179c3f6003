package com.squareup.settings;

import androidx.annotation.NonNull;

import com.f2prateek.rx.preferences2.Preference;

import java.lang.reflect.Type;
import java.util.Map;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.reflect.TypeToken;

/** Keeps a map of strings to values of the given type in a preference as its JSON form. */
public class MapPreferenceAdapter<V> implements Preference.Converter<Map<String, V>> {
  private final Gson gson;
  private final Type mapType;

  public MapPreferenceAdapter(Gson gson, Class<V> valueType) {
    this.gson = gson;
    this.mapType = TypeToken.getParameterized(Map.class, String.class, valueType).getType();
  }

  @NonNull @Override public Map<String, V> deserialize(@NonNull String serialized) {
    return gson.fromJson(serialized, mapType);
  }

  @NonNull @Override public String serialize(@NonNull Map<String, V> value) {
    return gson.toJson(value);
  }
}
