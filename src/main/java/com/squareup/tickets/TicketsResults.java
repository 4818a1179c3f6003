package com.squareup.tickets;

/** The value a {@link TicketsCallback} is called with. */
public final class TicketsResults<T> {
  private final T value;

  private TicketsResults(T value) {
    this.value = value;
  }

  public static <T> TicketsResults<T> of(T value) {
    return new TicketsResults<>(value);
  }

  public T get() {
    return value;
  }
}
