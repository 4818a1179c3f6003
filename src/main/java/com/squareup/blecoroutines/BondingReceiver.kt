/*
 * Receives bond-state broadcasts and completes a `CompletableDeferred` with the first final
 * `BondResult` for one MAC address. `register` must be called before the bond operation starts,
 * and `close` unregisters the receiver. On Android, unregistering a receiver that was never
 * registered throws. Intermediate `BOND_BONDING` broadcasts are skipped, and a missing extra reads
 * as `BluetoothDevice.ERROR`.
 */
package com.squareup.blecoroutines

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.io.Closeable
import kotlinx.coroutines.CompletableDeferred

internal class BondingReceiver(
  private val deferredBondingResult: CompletableDeferred<BondResult>,
  private val context: Context,
  private val macAddress: String
) : BroadcastReceiver(), Closeable {
  fun register() {
    context.registerReceiver(this, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
  }

  override fun close() {
    context.unregisterReceiver(this)
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    intent ?: return

    @Suppress("NAME_SHADOWING")
    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
    // Broadcasts for other devices are ignored. A broadcast with no device also returns here,
    // because null never equals `macAddress`.
    if (device?.address != macAddress) return

    val previousState = intent.getIntExtra(
        BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
        BluetoothDevice.ERROR
    )
    val newState = intent.getIntExtra(
        BluetoothDevice.EXTRA_BOND_STATE,
        BluetoothDevice.ERROR
    )
    val reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", BluetoothDevice.ERROR)

    // Skipping BONDING means the waiter sees only a final state, or ERROR when the extra is
    // absent.
    if (newState == BluetoothDevice.BOND_BONDING) return

    // `complete` succeeds only once. Later broadcasts leave the first result in place.
    deferredBondingResult.complete(
        BondResult(
            previousState = previousState, newState = newState, reason = reason
        )
    )
  }
}
