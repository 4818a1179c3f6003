package com.squareup.cardreader.ble;

import java.util.UUID;

/**
 * The R12 reader's Bluetooth LE (GATT) profile. The reader's own service UUID is not in the tree:
 * this one stands for it, and readers in this build (the simulated one) advertise it.
 */
public final class R12Gatt {
  /** The service that carries the card reader library's traffic. */
  public static final UUID UUID_LCR_SERVICE =
      UUID.fromString("94a66ba1-b047-49c6-978b-f0f4f74c10fd");

  private R12Gatt() {
  }
}
