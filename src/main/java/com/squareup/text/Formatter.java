package com.squareup.text;

import androidx.annotation.Nullable;

/** Turns a value into text for display. */
public interface Formatter<T> {
  CharSequence format(@Nullable T value);
}
