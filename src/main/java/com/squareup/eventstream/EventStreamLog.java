package com.squareup.eventstream;

/**
 * Interface for implementation of a logging style.
 */
public interface EventStreamLog {
  /**
   * Perform a simple logging operation.
   *
   * Compatible with {@link String#format(String, Object...)}.
   */
  void log(String template, Object... args);

  /**
   * Report an exception that happened due to something wrong.
   */
  void report(Throwable exception);


  /**
   * No operation implementation of the EventStreamLog
   */
  EventStreamLog NONE = new EventStreamLog() {
    // Discards everything; the Builder uses it by default.
    @Override public void log(String template, Object... args) {}

    @Override public void report(Throwable exception) {}
  };
}
