// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader's firmware: its manifest and updates (the stand-in takes any asset whole), which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.FirmwareUpdateFeature;

public class FirmwareUpdateFeatureNativePassthrough implements FirmwareUpdateFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_firmware_update_feature_t firmware_update_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, FirmwareUpdateFeature callback) {
    // the reader reports the country its terminal settings (TMS) are for as the feature starts
    callback.onFirmwareUpdateTmsCountryChanges(SimulatedReader.tmsCountryCode());
    return new SWIGTYPE_p_cr_firmware_update_feature_t(cardreader, callback);
  }

  @Override public void cr_firmware_update_feature_get_manifest(SWIGTYPE_p_cr_firmware_update_feature_t feature) {
    // An empty manifest: no update is required.
    feature.callback.receivedManifest(new byte[0], false, 0);
  }

  @Override public void firmware_send_data(SWIGTYPE_p_cr_firmware_update_feature_t feature, byte[] asset) {
    feature.callback.updateProgress(100);
    feature.callback.updateComplete(CrsFirmwareUpdateResult.CRS_FIRMWARE_UPDATE_RESULT_SUCCESS.swigValue());
  }

  @Override public void cr_firmware_update_feature_stop_sending_data(SWIGTYPE_p_cr_firmware_update_feature_t feature) {
  }

  @Override public void cr_firmware_update_feature_term(SWIGTYPE_p_cr_firmware_update_feature_t feature) {
  }

  @Override public void cr_firmware_update_feature_free(SWIGTYPE_p_cr_firmware_update_feature_t feature) {
    feature.freed = true;
  }
}
