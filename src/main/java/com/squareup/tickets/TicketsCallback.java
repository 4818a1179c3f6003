package com.squareup.tickets;

/** Receives the result of a {@link Tickets} read or query once the store has it. */
public interface TicketsCallback<T> {
  void call(TicketsResults<T> result);
}
