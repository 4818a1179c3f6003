package com.squareup.cardreader.ble;

/** Hears Bluetooth being turned on and off. */
public interface BluetoothStatusListener {
  void onBluetoothEnabled();

  void onBluetoothDisabled();
}
