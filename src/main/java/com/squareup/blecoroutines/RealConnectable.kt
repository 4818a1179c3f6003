/*
 * Opens, closes and queries a GATT connection to one BluetoothDevice, running each step on the
 * given main dispatcher. connectGatt stores the BluetoothGatt, then waits for whichever comes
 * first: the broker's connection signal or the shared disconnection deferred.
 * disconnectWithTimeout waits on that same deferred.
 */
package com.squareup.blecoroutines

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.squareup.tmn.TmnTimings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.selects.select

class RealConnectable(
  private val mainDispatcher: CoroutineDispatcher,
  internal val device: BluetoothDevice,
  internal val tmnTimings: TmnTimings
) : Connectable {

  /**
   * Holds the GATT status of a disconnection; handed to the broker and awaited by both connect and
   * disconnect.
   */
  private val onDisconnection = CompletableDeferred<Int>()

  internal val callbackBroker = GattCallbackBroker(device.address, onDisconnection)

  internal var bluetoothGatt: BluetoothGatt? = null

  override suspend fun connectGatt(
    context: Context,
    autoConnect: Boolean
  ): Connection = withContext(mainDispatcher) {
    // Nothing here resets bluetoothGatt, so a second connect on this instance fails even after
    // disconnecting.
    if (bluetoothGatt != null) {
      throw BleError(Event.ALREADY_CONNECTING)
    }

    val gattCallback = DelegatingGattCallback(callbackBroker, tmnTimings)
    val gatt =
      device.connectGatt(context, autoConnect, gattCallback) ?: throw BleError(Event.CONNECTION_FAILED)

    bluetoothGatt = gatt
    // Whichever comes first: a connection, or a disconnection that fails the attempt.
    select<Connection> {
      callbackBroker.onConnection.onAwait { RealConnection(gatt, callbackBroker, tmnTimings) }
      onDisconnection.onAwait { status ->
        throw BleError(Event.CONNECTION_FAILED, gattStatus = status)
      }
    }
  }

  override suspend fun disconnectWithTimeout(timeoutMillis: Long): Int {
    return withContext(mainDispatcher) {
      // disconnect from the device, then wait for onDisconnection to be completed

      val gatt = bluetoothGatt ?: return@withContext BluetoothGatt.GATT_SUCCESS

      gatt.disconnect()

      try {
        try {
          withTimeout(timeoutMillis) {
            // wait until the disconnection is signalled
            onDisconnection.await()
          }
        } catch (e: CancellationException) {
          // On timeout, completes the deferred itself so later awaiters see success instead of
          // hanging.
          onDisconnection.complete(BluetoothGatt.GATT_SUCCESS)
          BluetoothGatt.GATT_SUCCESS
        }
      } finally {
        // Runs whether the wait succeeded, timed out or threw.
        gatt.close()
      }
    }
  }

  override suspend fun readRssi(): Int? = withContext(mainDispatcher) {
    val gatt = bluetoothGatt ?: return@withContext null

    // A false return means the read never started, so no result would arrive to receive.
    if (!gatt.readRemoteRssi()) return@withContext null

    callbackBroker.onReadRemoteRssi.receive()
  }
}
