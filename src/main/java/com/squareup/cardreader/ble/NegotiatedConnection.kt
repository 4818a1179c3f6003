/*
 * Bundles the result of negotiation: comms version bytes, plus channels that deliver MTU and data
 * characteristic updates.
 */
package com.squareup.cardreader.ble

import android.bluetooth.BluetoothGattCharacteristic
import kotlinx.coroutines.channels.ReceiveChannel

class NegotiatedConnection(
  val commsVersion: ByteArray,
  val mtuChannel: ReceiveChannel<BluetoothGattCharacteristic>,
  val dataChannel: ReceiveChannel<BluetoothGattCharacteristic>
)
