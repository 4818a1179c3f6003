package com.squareup.blecoroutines

import android.content.Context

/**
 * connectGatt yields the Connection through which later GATT operations run.
 */
interface Connectable {
  /**
   * Connects to the GATT server of this device.
   */
  suspend fun connectGatt(
    context: Context,
    autoConnect: Boolean
  ): Connection

  /**
   * Disconnects from this device, waiting at most [timeoutMillis] for the result.
   */
  suspend fun disconnectWithTimeout(timeoutMillis: Long): Int

  /**
   * Reads the RSSI of this device.
   */
  suspend fun readRssi(): Int?
}
