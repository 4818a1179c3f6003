// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader's system information and feature flags, which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SystemFeature;

public class SystemFeatureNativePassthrough implements SystemFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_system_t system_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SystemFeature callback) {
    SWIGTYPE_p_cr_system_t system = new SWIGTYPE_p_cr_system_t(cardreader, callback);
    // the reader reports its system info as the feature starts, then whenever asked
    cr_system_read_system_info(system);
    return system;
  }

  @Override public CrSystemResult cr_system_read_system_info(SWIGTYPE_p_cr_system_t system) {
    system.callback.onFirmwareVersionReceived(SimulatedReader.firmwareVersion());
    system.callback.onHardwareSerialNumberReceived(SimulatedReader.serialNumber());
    system.callback.onChargeCycleCountReceived(SimulatedReader.CHARGE_CYCLES);
    system.callback.onCapabilitiesReceived(true, new byte[0]);
    return CrSystemResult.CR_SYSTEM_RESULT_SUCCESS;
  }

  @Override public CrSystemResult system_set_reader_feature_flags(SWIGTYPE_p_cr_system_t system, byte[] readerFeatureFlags) {
    return CrSystemResult.CR_SYSTEM_RESULT_SUCCESS;
  }

  @Override public void cr_system_term(SWIGTYPE_p_cr_system_t system) {
  }

  @Override public void cr_system_free(SWIGTYPE_p_cr_system_t system) {
    system.freed = true;
  }
}
