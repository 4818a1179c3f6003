/*
 * Keeps a set of strings under one SharedPreferences key by storing it as a JSON string array,
 * converting through a StringSetPreferenceAdapter built from the supplied Gson.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

import shadow.com.google.gson.Gson;

@Deprecated public class StringSetLocalSetting extends AbstractLocalSetting<Set<String>> {

  private final StringSetPreferenceAdapter adapter;

  public StringSetLocalSetting(SharedPreferences prefs, String key, Gson gson) {
    super(prefs, key);
    adapter = new StringSetPreferenceAdapter(gson);
  }

  @Override protected Set<String> doGet() {
    // A missing key reads as an empty set that cannot be modified, while a stored value decodes
    // into a new insertion-ordered set.
    String serialized = preferences.getString(key, null);
    return (serialized == null) ? Collections.emptySet() : adapter.deserialize(serialized);
  }

  @Override public void set(Set<String> value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, adapter.serialize(value));
    apply(editor);
  }
}
