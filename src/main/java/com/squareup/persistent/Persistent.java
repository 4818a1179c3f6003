package com.squareup.persistent;

/** A value kept in a file. */
public interface Persistent<T> {
  /** Reads the value; null when the file does not exist. */
  T getSynchronous();

  /** Writes the value at once; null deletes the file. */
  void setSynchronous(T value);

  /** Writes the value in the background, then runs onSaved (when not null). */
  void set(T value, Runnable onSaved);
}
