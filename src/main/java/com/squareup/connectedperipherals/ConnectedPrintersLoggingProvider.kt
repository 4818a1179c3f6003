/*
 * Reports every printer HardwarePrinterTracker lists as available, producing one
 * ConnectedPeripheralData per printer. The device type is fixed to the Printer name, and the
 * tracker's connection type is translated into the shared ConnectedPeripheralType enum.
 */
package com.squareup.connectedperipherals

import com.squareup.print.ConnectionType
import com.squareup.print.HardwarePrinterTracker
import javax.inject.Inject

class ConnectedPrintersLoggingProvider @Inject constructor(
  val hardwarePrinterTracker: HardwarePrinterTracker
) : ConnectedPeripheralsLoggingProvider {

  override fun getConnectedPeripherals(): List<ConnectedPeripheralData> {
    return hardwarePrinterTracker.allAvailableHardwarePrinters.map { hardwarePrinter ->
      val hardwareInfo = hardwarePrinter.hardwareInfo
      ConnectedPeripheralData(
          uniqueId = hardwareInfo.id,
          deviceType = DeviceType.Printer.name,
          model = hardwareInfo.model,
          connectionType = hardwareInfo.connectionType.getConnectionType(),
          manufacturer = hardwareInfo.manufacturer,
      )
    }
  }

  /**
   * BT, USB and TCP map to BLUETOOTH, USB and NETWORK. Null or any other value becomes UNKNOWN, so
   * the result is never null.
   */
  private fun ConnectionType?.getConnectionType(): ConnectedPeripheralType {
    return when (this) {
      ConnectionType.BT -> ConnectedPeripheralType.BLUETOOTH
      ConnectionType.USB -> ConnectedPeripheralType.USB
      ConnectionType.TCP -> ConnectedPeripheralType.NETWORK
      else -> ConnectedPeripheralType.UNKNOWN
    }
  }
}
