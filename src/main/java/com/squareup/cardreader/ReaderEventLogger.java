package com.squareup.cardreader;

/** Logs the events of the card readers. */
public interface ReaderEventLogger {
  void logBluetoothStatusChanged(String state, boolean supportsBle, boolean supportsBluetooth);
}
