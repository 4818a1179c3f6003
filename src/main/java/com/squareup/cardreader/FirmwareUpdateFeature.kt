/*
 * Callbacks for firmware update events; FirmwareUpdateFeatureV2 implements them and relays each
 * one to the POS as a message.
 */
package com.squareup.cardreader

interface FirmwareUpdateFeature {

  fun onVersionInfo(firmwareVersions: Array<FirmwareAssetVersionInfo>)

  fun receivedManifest(
    manifest: ByteArray,
    requiredUpdate: Boolean,
    result: Int
  )

  fun updateProgress(percentComplete: Int)

  fun updateComplete(result: Int)

  fun onFirmwareUpdateTmsCountryChanges(countryCode: String)
}
