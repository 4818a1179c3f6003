@file:JvmName("BleErrorKt")

package com.squareup.blecoroutines

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Decodes the characteristic value as UINT8.
 */
fun BluetoothGattCharacteristic.asUint8() = getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)

/**
 * Decodes a two-byte BluetoothGattCharacteristic value as UINT16.
 */
fun BluetoothGattCharacteristic.asUint16() = getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0)

/**
 * Sets the characteristic value and returns this characteristic.
 */
fun BluetoothGattCharacteristic.withValue(value: ByteArray) = apply { this.value = value }
