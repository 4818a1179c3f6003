/*
 * Builds the BLE connection state machine with events that are published through the main thread.
 * The production path takes its background dispatcher from the caller, while the test path fixes
 * it to Dispatchers.Default and passes explicit timeouts.
 */
package com.squareup.cardreader.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.squareup.blecoroutines.Connectable
import com.squareup.thread.executor.MainThread
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object Factory {
  @JvmStatic
  fun create(
    context: Context,
    device: BluetoothDevice,
    autoConnect: Boolean,
    mainThread: MainThread,
    mainDispatcher: CoroutineDispatcher,
    backgroundDispatcher: CoroutineDispatcher,
    connectable: Connectable
  ): StateMachineV2 {
    // No timeouts are passed here, so the constructor's default timeouts apply.
    return BleConnectionStateMachineV2(
        context, device, RealConnectionEvents(mainThread), autoConnect, backgroundDispatcher,
        connectable)
  }

  @JvmStatic
  fun createForTests(
    context: Context,
    device: BluetoothDevice,
    autoConnect: Boolean,
    mainThread: MainThread,
    timeouts: Timeouts,
    connectable: Connectable
  ): StateMachineV2 {
    // Passing timeouts explicitly lets tests control how long each wait lasts.
    return BleConnectionStateMachineV2(
        context, device, RealConnectionEvents(mainThread), autoConnect, Dispatchers.Default,
        connectable, timeouts)
  }
}
