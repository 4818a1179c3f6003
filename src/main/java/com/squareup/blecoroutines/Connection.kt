/*
 * Operations on an open GATT connection: service discovery, characteristic lookup, reads, writes,
 * and subscriptions whose updates arrive on a `ReceiveChannel`. `onDisconnection` exposes an `Int`
 * for when the link ends.
 */
package com.squareup.blecoroutines

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel

interface Connection {
  val onDisconnection: Deferred<Int>

  fun findCharacteristic(
    service: UUID,
    characteristic: UUID
  ): BluetoothGattCharacteristic

  suspend fun writeCharacteristic(characteristic: BluetoothGattCharacteristic)

  suspend fun discoverServices()

  suspend fun readCharacteristic(
    serviceUuid: UUID,
    uuid: UUID
  ): BluetoothGattCharacteristic

  suspend fun subscribeToCharacteristic(
    serviceUuid: UUID,
    uuid: UUID,
    descriptorUuid: UUID
  ): ReceiveChannel<BluetoothGattCharacteristic>
}
