package com.squareup.cardreader.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.squareup.blecoroutines.Connection
import com.squareup.cardreader.ble.R12Gatt.UUID_LCR_SERVICE
import java.util.UUID

/**
 * Every LCR characteristic lives under UUID_LCR_SERVICE, so callers pass only the characteristic
 * UUID.
 */
internal suspend fun Connection.readLcrCharacteristic(uuid: UUID): BluetoothGattCharacteristic =
  readCharacteristic(UUID_LCR_SERVICE, uuid)
