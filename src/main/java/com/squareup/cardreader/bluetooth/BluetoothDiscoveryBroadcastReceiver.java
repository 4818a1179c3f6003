/*
 * Routes two adapter broadcasts to BluetoothDiscoverer: each found device, and the end of
 * discovery, which completes the discoverer's current search. Every other action is ignored. The
 * receiver keeps no state of its own.
 */
package com.squareup.cardreader.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the adapter's discovery broadcasts (a device found, the discovery over) to the discoverer. */
public class BluetoothDiscoveryBroadcastReceiver extends BroadcastReceiver {
  private final BluetoothDiscoverer bluetoothDiscoverer;

  public BluetoothDiscoveryBroadcastReceiver(BluetoothDiscoverer bluetoothDiscoverer) {
    this.bluetoothDiscoverer = bluetoothDiscoverer;
  }

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
      // A found broadcast without a device extra is dropped instead of being passed on as null.
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      if (device != null) {
        bluetoothDiscoverer.onDeviceFound(device);
      }
    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
      bluetoothDiscoverer.onDiscoveryFinished();
    }
  }
}
