// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's firmware updates, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (FirmwareUpdateFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.FirmwareUpdateFeature;

public final class FirmwareUpdateFeatureNative {
  private static final FirmwareUpdateFeatureNativePassthrough PASSTHROUGH = new FirmwareUpdateFeatureNativePassthrough();

  private FirmwareUpdateFeatureNative() {
  }

  public static SWIGTYPE_p_cr_firmware_update_feature_t firmware_update_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, FirmwareUpdateFeature callback) {
    return PASSTHROUGH.firmware_update_initialize(cardreader, callback);
  }

  public static CrFirmwareFeatureResult cr_firmware_update_feature_get_manifest(SWIGTYPE_p_cr_firmware_update_feature_t feature) {
    PASSTHROUGH.cr_firmware_update_feature_get_manifest(feature);
    return CrFirmwareFeatureResult.CR_FIRMWARE_FEATURE_RESULT_SUCCESS;
  }

  /** The asset's header, encrypted image and block table go to the reader as one asset. */
  public static CrFirmwareFeatureResult firmware_send_data(SWIGTYPE_p_cr_firmware_update_feature_t feature, byte[] header,
      byte[] encrypted, byte[] blockTable) {
    byte[] asset = new byte[header.length + encrypted.length + blockTable.length];
    System.arraycopy(header, 0, asset, 0, header.length);
    System.arraycopy(encrypted, 0, asset, header.length, encrypted.length);
    System.arraycopy(blockTable, 0, asset, header.length + encrypted.length, blockTable.length);
    PASSTHROUGH.firmware_send_data(feature, asset);
    return CrFirmwareFeatureResult.CR_FIRMWARE_FEATURE_RESULT_SUCCESS;
  }

  public static CrFirmwareFeatureResult cr_firmware_update_feature_stop_sending_data(SWIGTYPE_p_cr_firmware_update_feature_t feature) {
    PASSTHROUGH.cr_firmware_update_feature_stop_sending_data(feature);
    return CrFirmwareFeatureResult.CR_FIRMWARE_FEATURE_RESULT_SUCCESS;
  }

  public static void cr_firmware_update_feature_term(SWIGTYPE_p_cr_firmware_update_feature_t feature) {
    PASSTHROUGH.cr_firmware_update_feature_term(feature);
  }

  public static void cr_firmware_update_feature_free(SWIGTYPE_p_cr_firmware_update_feature_t feature) {
    PASSTHROUGH.cr_firmware_update_feature_free(feature);
  }
}
