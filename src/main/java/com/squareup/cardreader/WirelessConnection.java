package com.squareup.cardreader;

import android.bluetooth.BluetoothDevice;

/** A wireless reader found by a search: its name and its address. */
public interface WirelessConnection {
  String getName();

  String getAddress();

  /** Makes the connections of Bluetooth devices. */
  final class Factory {
    private Factory() {
    }

    /** The device's name and address, read when asked. */
    public static WirelessConnection forBluetoothDevice(final BluetoothDevice device) {
      return new WirelessConnection() {
        @Override public String getName() {
          return device.getName();
        }

        @Override public String getAddress() {
          return device.getAddress();
        }
      };
    }
  }
}
