package com.squareup;

import android.os.Bundle;
import androidx.annotation.Nullable;
import shadow.com.google.gson.Gson;

/**
 * A typed key for one value saved in a {@link Bundle}.
 */
public abstract class BundleKey<T> {
  protected final String key;

  protected BundleKey(String key) {
    this.key = key;
  }

  /** The value saved under this key, or null when there is none. */
  public abstract @Nullable T get(Bundle bundle);

  /** Saves the value under this key; null removes it. */
  public abstract void put(Bundle bundle, @Nullable T value);

  /** A key whose value is kept as its JSON text. */
  public static <T> BundleKey<T> json(final Gson gson, String key, final Class<T> type) {
    return new BundleKey<T>(key) {
      @Override public T get(Bundle bundle) {
        String json = bundle.getString(this.key);
        return json == null ? null : gson.fromJson(json, type);
      }

      @Override public void put(Bundle bundle, T value) {
        if (value == null) {
          bundle.remove(this.key);
        } else {
          bundle.putString(this.key, gson.toJson(value));
        }
      }
    };
  }
}
