package com.squareup.eventstream;

/**
 * Provides basic logging functions to an event stream for creating server events to enqueue.
 * Implementing classes should be thread-safe.
 */
public interface EventFactory<ServerEventT, AppEventT, StateT> {

  /**
   * Create a server event out of the provided get event and time.
   */
  ServerEventT create(AppEventT event, long currentTimeMillis);

  /**
   * Provide the current state of the event stream
   */
  StateT state();
}
