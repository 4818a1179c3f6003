package com.squareup.settings;

/** Which bus the X2 comms use: the one on this device, or one reached at the remote host. */
public enum X2CommsBusType {
  LOCAL,
  REMOTE
}
