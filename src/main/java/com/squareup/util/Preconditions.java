package com.squareup.util;

import java.util.Collection;

/** Argument and state checks that throw at the first violation, naming what was wrong. */
public final class Preconditions {
  private Preconditions() {
  }

  public static <T> T checkNotNull(T reference) {
    if (reference == null) throw new NullPointerException();
    return reference;
  }

  public static <T> T checkNotNull(T reference, String message) {
    if (reference == null) throw new NullPointerException(message);
    return reference;
  }

  public static void checkState(boolean expression) {
    if (!expression) throw new IllegalStateException();
  }

  /** The message is a String.format pattern over args. */
  public static void checkState(boolean expression, String message, Object... args) {
    if (!expression) throw new IllegalStateException(String.format(message, args));
  }

  /** The value, which must not be null; name says which value it is. */
  public static <T> T nonNull(T value, String name) {
    if (value == null) throw new NullPointerException(name + " must not be null");
    return value;
  }

  /** The string, which must hold something other than whitespace. */
  public static String nonBlank(String value, String name) {
    if (value == null || value.trim().isEmpty()) {
      throw new IllegalArgumentException(name + " must not be blank");
    }
    return value;
  }

  public static <T extends Collection<?>> T nonEmpty(T value, String name) {
    if (value == null || value.isEmpty()) {
      throw new IllegalArgumentException(name + " must not be empty");
    }
    return value;
  }
}
