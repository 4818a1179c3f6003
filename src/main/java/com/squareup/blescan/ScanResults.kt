package com.squareup.blescan

import android.bluetooth.le.ScanResult
import com.squareup.cardreader.ble.R12GattPublic

/**
 * The scanned device, looking to pair when its advertisement's manufacturer data (under
 * [R12GattPublic.SQUARE_BLE_KEY]) has a non-zero byte at
 * [R12GattPublic.R12_AVAILABLE_TO_BOND_OFFSET].
 */
fun ScanResult.buildBleScanResult(): BleScanResult {
  val data = scanRecord?.getManufacturerSpecificData(R12GattPublic.SQUARE_BLE_KEY)
  val offset = R12GattPublic.R12_AVAILABLE_TO_BOND_OFFSET
  val lookingToPair = data != null && data.size > offset && data[offset].toInt() != 0
  return BleScanResult(device, lookingToPair)
}
