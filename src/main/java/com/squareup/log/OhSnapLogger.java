package com.squareup.log;

/** Keeps a log of recent app events, sent along with crash reports. */
public interface OhSnapLogger {
  void log(EventType type, String message);

  /** Logs a long message; loggers with a length limit log it in pieces. */
  default void logFull(EventType type, String message) {
    log(type, message);
  }

  /** Adds the device and process details to the next crash report; none by default. */
  default void logExtraDataForCrash() {
  }

  /** The recent events, as sent with a crash report; none by default. */
  default String getLastEventsAsString() {
    return "";
  }

  /** What kind of event a log line records. */
  enum EventType {
    API,
    AUTO_CAPTURE,
    BACKGROUND_JOB,
    CORRUPT_QUEUE,
    CRASH_REPORTER,
    DESTROY_SCOPE,
    FOREGROUND_SERVICE,
    LOGGED_EXCEPTION,
    LOG_OUT,
    MINESWEEPER,
    NATIVE_LIBRARY,
    OTTO_EVENT,
    QUEUE,
    SAMSUNG_CRASH,
    SERVER_CALL,
    WARNING
  }
}
