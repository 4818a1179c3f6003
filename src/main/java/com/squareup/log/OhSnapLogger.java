package com.squareup.log;

/** Keeps a log of recent app events, sent along with crash reports. */
public interface OhSnapLogger {
  void log(EventType type, String message);

  /** What kind of event a log line records. */
  enum EventType {
    API
  }
}
