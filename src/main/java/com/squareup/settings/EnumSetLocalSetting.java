/*
 * doGet builds a fresh EnumSet from the stored names, and set writes a new HashSet of names. A
 * read therefore never shares the caller's set, and the names keep no order on disk.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/** A set of enum values stored as the set of their constants' names; empty while nothing is stored. */
public class EnumSetLocalSetting<T extends Enum<T>> extends AbstractLocalSetting<EnumSet<T>> {
  private final Class<T> type;

  public EnumSetLocalSetting(SharedPreferences preferences, String key, Class<T> type) {
    super(preferences, key);
    this.type = type;
  }

  @Override protected EnumSet<T> doGet() {
    EnumSet<T> values = EnumSet.noneOf(type);
    Set<String> names = preferences.getStringSet(key, null);
    if (names != null) {
      for (String name : names) {
        // Enum.valueOf throws IllegalArgumentException for a stored name that matches no constant
        // of the type.
        values.add(Enum.valueOf(type, name));
      }
    }
    return values;
  }

  @Override public void set(EnumSet<T> value) {
    Set<String> names = new HashSet<>();
    for (T t : value) {
      names.add(t.name());
    }
    apply(preferences.edit().putStringSet(key, names));
  }
}
