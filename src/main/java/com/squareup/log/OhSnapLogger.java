package com.squareup.log;

/** Keeps a log of recent app events, sent along with crash reports. */
public interface OhSnapLogger {
  void log(EventType type, String message);

  /** Logs a long message in pieces short enough for the log. */
  void logFull(EventType type, String message);

  /** Adds the device and process details to the next crash report. */
  void logExtraDataForCrash();

  String getLastEventsAsString();

  /** What kind of event a log line records. */
  enum EventType {
    API,
    LOGGED_EXCEPTION
  }
}
