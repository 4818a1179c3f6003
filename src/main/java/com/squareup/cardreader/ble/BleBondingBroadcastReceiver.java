package com.squareup.cardreader.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

/** Tells its listeners when a Bluetooth device has bonded. */
public class BleBondingBroadcastReceiver extends BroadcastReceiver {
  /** Hears of a device that has bonded. */
  public interface BleBondSuccessListener {
    void onBonded(BluetoothDevice bluetoothDevice);
  }

  private final Set<BleBondSuccessListener> listeners = new LinkedHashSet<>();

  public void addBondSuccessListener(BleBondSuccessListener listener) {
    listeners.add(listener);
  }

  public void removeBondSuccessListener(BleBondSuccessListener listener) {
    listeners.remove(listener);
  }

  @Override public void onReceive(Context context, Intent intent) {
    if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())
        || intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
        != BluetoothDevice.BOND_BONDED) {
      return;
    }
    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    // A copy, so a listener may remove itself when told.
    for (BleBondSuccessListener listener : new LinkedHashSet<>(listeners)) {
      listener.onBonded(device);
    }
  }
}
