/*
 * Tracks whether the Bluetooth adapter is on by listening for its state-change broadcasts, and
 * fans each real on/off transition out to registered BluetoothStatusListeners. initialize(...)
 * seeds the cached state and registers for broadcasts; destroy(...) unregisters. On each
 * transition to off, all Bluetooth readers are destroyed through the CardReaderFactory before
 * listeners hear about it. Every received state, and the initial one, is also sent to the reader
 * event logger.
 */
package com.squareup.cardreader.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderListeners;

import java.util.LinkedHashSet;
import java.util.Set;

public class BluetoothStatusReceiver extends BroadcastReceiver {

  /**
   * Last known on/off state; compared with each broadcast so listeners fire only on a change.
   */
  private boolean stateEnabled = false;
  private final Set<BluetoothStatusListener> externalListeners;
  private final CardReaderFactory cardReaderFactory;
  private final CardReaderListeners cardReaderListeners;
  private final BluetoothUtils bluetoothUtils;

  public BluetoothStatusReceiver(CardReaderFactory cardReaderFactory,
      CardReaderListeners cardReaderListeners, BluetoothUtils bluetoothUtils) {
    this.cardReaderFactory = cardReaderFactory;
    this.cardReaderListeners = cardReaderListeners;
    // Insertion-ordered set: listeners are called in registration order and a listener added twice
    // is stored once.
    this.externalListeners = new LinkedHashSet<>();
    this.bluetoothUtils = bluetoothUtils;
  }

  public void initialize(Context context) {
    stateEnabled = bluetoothUtils.isEnabled();
    context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    // The initial state is logged as On or Off only, since the seeded value is a boolean.
    logBluetoothState(stateEnabled ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
  }

  public void destroy(Context context) {
    context.unregisterReceiver(this);
  }

  @Override public void onReceive(Context context, Intent intent) {
    // -1 marks a missing extra; it falls to the default branch and logs as Unknown.
    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
    logBluetoothState(state);

    switch (state) {
      case BluetoothAdapter.STATE_ON:
        handleNewState(true);
        break;
      case BluetoothAdapter.STATE_TURNING_OFF:
      // Turning off already counts as disabled, so readers are destroyed before the adapter is
      // fully off; turning on is ignored until it reaches on.
      case BluetoothAdapter.STATE_OFF:
        handleNewState(false);
        break;
      default:
        break;
    }
  }

  private void handleNewState(boolean isBluetoothEnabled) {
    // Example: STATE_TURNING_OFF then STATE_OFF both map to false, so only the first of them tears
    // readers down and notifies listeners.
    if (isBluetoothEnabled == stateEnabled) {
      return;
    }

    stateEnabled = isBluetoothEnabled;

    if (stateEnabled) {
      for (BluetoothStatusListener listener : externalListeners) {
        listener.onBluetoothEnabled();
      }
    } else {
      // Readers are destroyed before listeners receive onBluetoothDisabled.
      cardReaderFactory.destroyAllBluetoothReaders();

      for (BluetoothStatusListener listener : externalListeners) {
        listener.onBluetoothDisabled();
      }
    }
  }

  private void logBluetoothState(int state) {
    String stateString = "Unknown";

    switch (state) {
      case BluetoothAdapter.STATE_OFF:
        stateString = "Off";
        break;
      case BluetoothAdapter.STATE_ON:
        stateString = "On";
        break;
      case BluetoothAdapter.STATE_TURNING_ON:
        stateString = "Turning On";
        break;
      case BluetoothAdapter.STATE_TURNING_OFF:
        stateString = "Turning Off";
        break;
    }

    cardReaderListeners.getReaderEventLogger()
        .logBluetoothStatusChanged(stateString, bluetoothUtils.supportsBle(), bluetoothUtils.supportsBluetooth());
  }

  public void addBluetoothStatusListener(BluetoothStatusListener listener) {
    externalListeners.add(listener);
  }

  public void removeBluetoothStatusListener(BluetoothStatusListener listener) {
    externalListeners.remove(listener);
  }
}
