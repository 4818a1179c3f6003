package com.squareup.print;

/** How a printer is connected to this device. */
public enum ConnectionType {
  BT,
  USB,
  TCP,
  INTERNAL,
  FAKE_INTERNAL;

  /** The connection type as printer events log it; no other value is found in the tree. */
  public String getAnalyticsName() {
    return name();
  }
}
