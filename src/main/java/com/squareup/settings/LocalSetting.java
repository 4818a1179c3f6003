package com.squareup.settings;

/** A value kept on this device under one key. */
public interface LocalSetting<T> {
  /** The stored value, or the setting's default while nothing is stored. */
  T get();

  void set(T value);

  /** Forgets the stored value, so {@link #get()} gives the default again. */
  void remove();
}
