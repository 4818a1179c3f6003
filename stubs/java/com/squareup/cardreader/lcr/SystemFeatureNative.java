// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's system information and feature flags, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (SystemFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SystemFeature;

public final class SystemFeatureNative {
  private static final SystemFeatureNativePassthrough PASSTHROUGH = new SystemFeatureNativePassthrough();

  private SystemFeatureNative() {
  }

  public static SWIGTYPE_p_cr_system_t system_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SystemFeature callback) {
    return PASSTHROUGH.system_initialize(cardreader, callback);
  }

  public static CrSystemResult cr_system_read_system_info(SWIGTYPE_p_cr_system_t system) {
    return PASSTHROUGH.cr_system_read_system_info(system);
  }

  public static void cr_system_term(SWIGTYPE_p_cr_system_t system) {
    PASSTHROUGH.cr_system_term(system);
  }

  public static void cr_system_free(SWIGTYPE_p_cr_system_t system) {
    PASSTHROUGH.cr_system_free(system);
  }

  public static CrSystemResult system_set_reader_feature_flag(SWIGTYPE_p_cr_system_t system, String name, short value) {
    system.featureFlags.put(name, value);
    return CrSystemResult.CR_SYSTEM_RESULT_SUCCESS;
  }

  /** The flags set one at a time go to the reader together, one byte each. */
  public static CrSystemResult cr_system_mark_feature_flags_ready_to_send(SWIGTYPE_p_cr_system_t system) {
    byte[] flags = new byte[system.featureFlags.size()];
    int i = 0;
    for (short value : system.featureFlags.values()) {
      flags[i++] = (byte) value;
    }
    return PASSTHROUGH.system_set_reader_feature_flags(system, flags);
  }

  public static CrSystemResult cr_system_set_hardware_platform_feature(SWIGTYPE_p_cr_system_t system, CrsHardwarePlatformFeature feature) {
    system.hardwarePlatformFeature = feature;
    return CrSystemResult.CR_SYSTEM_RESULT_SUCCESS;
  }
}
