// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's firmware: its manifest and updates (the stand-in takes any asset whole), which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.FirmwareUpdateFeature;

public interface FirmwareUpdateFeatureNativeInterface {
  SWIGTYPE_p_cr_firmware_update_feature_t firmware_update_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, FirmwareUpdateFeature callback);

  void cr_firmware_update_feature_get_manifest(SWIGTYPE_p_cr_firmware_update_feature_t feature);

  void firmware_send_data(SWIGTYPE_p_cr_firmware_update_feature_t feature, byte[] asset);

  void cr_firmware_update_feature_stop_sending_data(SWIGTYPE_p_cr_firmware_update_feature_t feature);

  void cr_firmware_update_feature_term(SWIGTYPE_p_cr_firmware_update_feature_t feature);

  void cr_firmware_update_feature_free(SWIGTYPE_p_cr_firmware_update_feature_t feature);
}
