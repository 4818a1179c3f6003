/*
 * Callbacks for reader system data: firmware version, hardware serial number, error codes, charge
 * cycle count and capability bytes.
 */
package com.squareup.cardreader

interface SystemFeature {
  fun onFirmwareVersionReceived(firmwareVersion: String)

  fun onHardwareSerialNumberReceived(hardwareSerialNumber: String)

  fun onReaderErrorReceived(readerErrorInt: Int)

  fun onChargeCycleCountReceived(chargeCycleCount: Int)

  fun onCapabilitiesReceived(
    capabilitiesSupported: Boolean,
    capabilityBytes: ByteArray
  )
}
