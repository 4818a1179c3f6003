// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's battery and power, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (PowerFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.PowerFeature;

public final class PowerFeatureNative {
  private static final PowerFeatureNativePassthrough PASSTHROUGH = new PowerFeatureNativePassthrough();

  private PowerFeatureNative() {
  }

  public static SWIGTYPE_p_cr_power_t power_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, PowerFeature callback) {
    return PASSTHROUGH.power_initialize(cardreader, callback);
  }

  public static CrPowerResult cr_power_get_battery_voltage(SWIGTYPE_p_cr_power_t power) {
    return PASSTHROUGH.cr_power_get_battery_voltage(power);
  }

  public static CrPowerResult cr_power_off(SWIGTYPE_p_cr_power_t power) {
    return PASSTHROUGH.cr_power_off(power);
  }

  public static void cr_power_term(SWIGTYPE_p_cr_power_t power) {
    PASSTHROUGH.cr_power_term(power);
  }

  public static void cr_power_free(SWIGTYPE_p_cr_power_t power) {
    PASSTHROUGH.cr_power_free(power);
  }
}
