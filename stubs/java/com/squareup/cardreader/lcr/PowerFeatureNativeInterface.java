// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's battery and power, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.PowerFeature;

public interface PowerFeatureNativeInterface {
  SWIGTYPE_p_cr_power_t power_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, PowerFeature callback);

  CrPowerResult cr_power_get_battery_voltage(SWIGTYPE_p_cr_power_t power);

  CrPowerResult cr_power_off(SWIGTYPE_p_cr_power_t power);

  void cr_power_term(SWIGTYPE_p_cr_power_t power);

  void cr_power_free(SWIGTYPE_p_cr_power_t power);
}
