package com.squareup.log;

/** One line of the recent-events log sent with crash reports. */
public final class OhSnapEvent {
  public enum Orientation {
    PORTRAIT, LANDSCAPE, UNKNOWN
  }

  public final OhSnapLogger.EventType type;
  public final Orientation orientation;
  public final String message;

  public OhSnapEvent(OhSnapLogger.EventType type, Orientation orientation, String message) {
    this.type = type;
    this.orientation = orientation;
    this.message = message;
  }
}
