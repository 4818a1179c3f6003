/*
 * Converts a native asset id to a CrFirmwareAsset at construction and prints it as "asset:
 * version" with US locale formatting.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrFirmwareAsset
import java.util.Locale

class FirmwareAssetVersionInfo(
  firmwareAsset: Int, val version: String
) {
  val firmwareAsset: CrFirmwareAsset = CrFirmwareAsset.swigToEnum(firmwareAsset)

  override fun toString(): String =
      String.format(Locale.US, "%s: %s", firmwareAsset, version)
}
