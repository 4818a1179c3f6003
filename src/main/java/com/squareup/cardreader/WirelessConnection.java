package com.squareup.cardreader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/** A wireless reader found by a search: its name and its address. */
public interface WirelessConnection {
  String getName();

  String getAddress();

  /** The Bluetooth device at this address, as the device's adapter knows it. */
  default BluetoothDevice getBluetoothDevice() {
    return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getAddress());
  }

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

        @Override public BluetoothDevice getBluetoothDevice() {
          return device;
        }
      };
    }
  }
}
