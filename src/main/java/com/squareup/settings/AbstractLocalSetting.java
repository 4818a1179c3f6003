/*
 * Subclasses supply doGet and set. get only delegates to doGet, while remove and the subclass
 * writes all commit through apply on the same key.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

/** A {@link LocalSetting} stored in {@link SharedPreferences} under {@link #key}. */
public abstract class AbstractLocalSetting<T> implements LocalSetting<T> {
  protected final SharedPreferences preferences;
  protected final String key;

  protected AbstractLocalSetting(SharedPreferences preferences, String key) {
    this.preferences = preferences;
    this.key = key;
  }

  protected abstract T doGet();

  @Override public T get() {
    return doGet();
  }

  @Override public void remove() {
    apply(preferences.edit().remove(key));
  }

  /**
   * SharedPreferences.Editor.apply updates memory at once and writes to disk later, so a read
   * right after a write already sees the new value.
   */
  protected void apply(SharedPreferences.Editor editor) {
    editor.apply();
  }
}
