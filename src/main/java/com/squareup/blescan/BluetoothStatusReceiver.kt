/*
 * Publishes whether Bluetooth is enabled as an observable that replays the latest value to new
 * subscribers. initialize seeds the relay with the current state and then registers for adapter
 * state broadcasts, and destroy unregisters. Between those calls, onReceive turns each broadcast
 * into a new value.
 */
package com.squareup.blescan

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.cardreader.BluetoothUtils
import io.reactivex.Observable

/**
 * A broadcast receiver that listens for any changes in bluetooth and broadcasts whether
 * bluetooth is enabled.
 */
class BluetoothStatusReceiver(private val bluetoothUtils: BluetoothUtils) : BroadcastReceiver(), BluetoothStatusStream {

  private val _isEnabled: BehaviorRelay<Boolean> = BehaviorRelay.create()

  override fun isEnabled(): Observable<Boolean> = _isEnabled

  fun initialize(context: Context) {
    // Seeding before registering gives subscribers a value at once, without waiting for a state
    // change.
    _isEnabled.accept(bluetoothUtils.isEnabled())
    context.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
  }

  fun destroy(context: Context) {
    context.unregisterReceiver(this)
  }

  override fun onReceive(context: Context, intent: Intent) {
    // A missing extra yields -1, which matches no branch; STATE_TURNING_ON is ignored too, so the
    // value becomes true only once the adapter is fully on.
    when(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
      BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF -> {
        _isEnabled.accept(false)
      }
      BluetoothAdapter.STATE_ON -> {
        _isEnabled.accept(true)
      }
    }
  }
}
