package com.squareup.cardreader.ble;

/**
 * How a BLE reader's connection is started: a reader being paired connects at once; a silent
 * reconnect waits for the reader to come back, so it connects with Android's auto-connect.
 */
public enum BleConnectType {
  CONNECT(false),
  RECONNECT_SILENTLY(true);

  private final boolean autoConnect;

  BleConnectType(boolean autoConnect) {
    this.autoConnect = autoConnect;
  }

  public boolean isAutoConnect() {
    return autoConnect;
  }
}
