// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the result of a firmware update feature call, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrFirmwareFeatureResult {
  CR_FIRMWARE_FEATURE_RESULT_SUCCESS

}
