/*
 * Declares the negotiation step that connectBlocking runs after GATT connects. readBondStatus
 * reads one byte from the bond status characteristic and uses it as an index into BondStatus.
 */
package com.squareup.cardreader.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.squareup.blecoroutines.Connection
import com.squareup.blecoroutines.asUint8
import com.squareup.cardreader.ble.Error.INVALID_BOND_STATUS
import com.squareup.cardreader.ble.R12Gatt.BondStatus
import com.squareup.cardreader.ble.R12Gatt.UUID_CHARACTERISTIC_BOND_STATUS

interface ConnectionNegotiator {
  suspend fun negotiateConnection(
    device: BluetoothDevice,
    events: RealConnectionEvents,
    connection: Connection,
    context: Context,
    timeouts: Timeouts
  ): NegotiatedConnection
}

internal const val COMPATIBLE_SERVICE_VERSION = 1

suspend fun readBondStatus(connection: Connection): BondStatus {
  val bondValue: Int = connection.readLcrCharacteristic(UUID_CHARACTERISTIC_BOND_STATUS)
      .asUint8()
  try {
    // A byte at or past the number of BondStatus constants has no entry, so it raises
    // INVALID_BOND_STATUS carrying the raw value.
    return BondStatus.values()[bondValue]
  } catch (e: ArrayIndexOutOfBoundsException) {
    throw ConnectionError(INVALID_BOND_STATUS, bondValue)
  }
}
