package com.squareup.blecoroutines

import android.bluetooth.BluetoothGattCharacteristic

/**
 * A new characteristic with this characteristic's UUID, properties, permissions and value.
 */
internal fun BluetoothGattCharacteristic.copyWithValue(): BluetoothGattCharacteristic {
  // The copy has no service or descriptors attached; only UUID, properties, permissions and value
  // carry over.
  val copy = BluetoothGattCharacteristic(uuid, properties, permissions)
  return withValue(copy, value)
}
