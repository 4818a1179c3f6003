/*
 * Converts between a set of strings and its JSON array text, both as an rx-preferences converter
 * and for StringSetLocalSetting.
 */
package com.squareup.settings;

import androidx.annotation.NonNull;

import com.f2prateek.rx.preferences2.Preference;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import shadow.com.google.gson.Gson;

public class StringSetPreferenceAdapter implements Preference.Converter<Set<String>> {
  private final Gson gson;

  @Inject public StringSetPreferenceAdapter(Gson gson) {
    this.gson = gson;
  }

  @NonNull @Override public Set<String> deserialize(@NonNull String serialized) {
    // LinkedHashSet keeps the array's order and collapses duplicate entries to one; a null parse
    // result gives an empty set.
    Set<String> set = new LinkedHashSet<>();
    String[] arr = gson.fromJson(serialized, String[].class);
    if (arr != null) {
      Collections.addAll(set, arr);
    }
    return set;
  }

  @NonNull @Override public String serialize(@NonNull Set<String> object) {
    return gson.toJson(object.toArray());
  }
}
