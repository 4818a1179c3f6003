package com.squareup.persistent;

/** A value kept in a file, read and written at once, so it survives the process dying. */
public interface AtomicSyncedValue<T> {
  /** The value, or null while none was written. */
  T get();

  /** Writes the value before returning; null forgets it. */
  void set(T value);
}
