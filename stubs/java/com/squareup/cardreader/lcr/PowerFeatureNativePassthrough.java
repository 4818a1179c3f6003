// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader's battery and power, which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.PowerFeature;

public class PowerFeatureNativePassthrough implements PowerFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_power_t power_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, PowerFeature callback) {
    SWIGTYPE_p_cr_power_t power = new SWIGTYPE_p_cr_power_t(cardreader, callback);
    // the reader reports its battery as the feature starts, then whenever asked
    cr_power_get_battery_voltage(power);
    return power;
  }

  @Override public CrPowerResult cr_power_get_battery_voltage(SWIGTYPE_p_cr_power_t power) {
    power.callback.onPowerStatus(SimulatedReader.batteryPercentage(), SimulatedReader.batteryCurrent(),
        SimulatedReader.batteryVoltage(), SimulatedReader.BATTERY_TEMPERATURE,
        SimulatedReader.batteryPercentage() <= SimulatedReader.CRITICAL_PERCENTAGE,
        SimulatedReader.batteryMode().swigValue());
    return CrPowerResult.CR_POWER_RESULT_SUCCESS;
  }

  @Override public CrPowerResult cr_power_off(SWIGTYPE_p_cr_power_t power) {
    return CrPowerResult.CR_POWER_RESULT_SUCCESS;
  }

  @Override public void cr_power_term(SWIGTYPE_p_cr_power_t power) {
  }

  @Override public void cr_power_free(SWIGTYPE_p_cr_power_t power) {
    power.freed = true;
  }
}
