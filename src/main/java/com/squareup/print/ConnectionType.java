package com.squareup.print;

/** How a printer is connected to this device. */
public enum ConnectionType {
  BT,
  USB,
  TCP,
  INTERNAL,
  FAKE_INTERNAL
}
