package com.squareup.sdk.reader.core;

/**
 * Returned when a callback is added; {@link #clear()} removes that callback so it gets no further
 * results.
 */
public interface CallbackReference {
  void clear();
}
