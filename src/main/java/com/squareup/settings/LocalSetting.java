package com.squareup.settings;

/** A value kept on this device under one key. */
public interface LocalSetting<T> {
  /** The stored value, or the setting's default while nothing is stored. */
  T get();

  /** The stored value, or {@code defaultValue} where {@link #get()} gives null. */
  default T get(T defaultValue) {
    T value = get();
    return value == null ? defaultValue : value;
  }

  void set(T value);

  /** Forgets the stored value, so {@link #get()} gives the default again. */
  void remove();
}
