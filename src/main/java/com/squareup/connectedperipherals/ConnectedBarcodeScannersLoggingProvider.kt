/*
 * Reports each available barcode scanner as a ConnectedPeripheralData entry, using its serial
 * number as the unique id and mapping its connection-type string onto ConnectedPeripheralType.
 */
package com.squareup.connectedperipherals

import com.squareup.barcodescanners.BarcodeScannerTracker
import javax.inject.Inject

class ConnectedBarcodeScannersLoggingProvider @Inject constructor(
  val barcodeScannerTracker: BarcodeScannerTracker
) : ConnectedPeripheralsLoggingProvider {

  override fun getConnectedPeripherals(): List<ConnectedPeripheralData> {
    // Yields one entry per available scanner, or an empty list when there are none.
    return barcodeScannerTracker.availableBarcodeScanners.map {
      ConnectedPeripheralData(
          uniqueId = it.serialNumber,
          deviceType = DeviceType.BarcodeScanner.name,
          model = it.model,
          connectionType = getConnectionType(it.connectionType),
          manufacturer = it.manufacturer
      )
    }
  }

  /**
   * The match is exact and case-sensitive, so "usb" or any other string maps to UNKNOWN.
   */
  private fun getConnectionType(connectionType: String): ConnectedPeripheralType =
      when (connectionType) {
        "USB" -> ConnectedPeripheralType.USB
        else -> ConnectedPeripheralType.UNKNOWN
      }
}
