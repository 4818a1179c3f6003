/*
 * Models the reader link's lifecycle; a disconnect records whether it failed before connecting,
 * plus any BLE or connection error.
 */
package com.squareup.cardreader.ble

import com.squareup.blecoroutines.BleError

sealed class ConnectionState {
  data class Connecting(val autoconnect: Boolean) : ConnectionState()
  data class Connected(val commsVersion: ByteArray) : ConnectionState()
  data class Disconnected(
    val errorBeforeConnection: Boolean,
    val bleError: BleError?,
    val connectionError: ConnectionError?,
    val disconnectStatus: Int?,
    val loggingStateAtDisconnection: R12State?
  ) : ConnectionState() {
    /**
     * A null disconnectStatus marks a disconnect that timed out rather than reporting a status.
     */
    val timedOutDisconnecting = disconnectStatus == null
  }
}
