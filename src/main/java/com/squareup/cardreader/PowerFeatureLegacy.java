/*
 * Wraps the native power feature for one reader. initialize stores the listener and creates the
 * native handle, passing this object so the native side can call onPowerStatus, which turns the
 * raw battery numbers into a CardReaderBatteryInfo for the listener. requestPowerStatus and
 * powerOff act on that handle, and resetPowerFeature ends it and frees it.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrsBatteryMode;
import com.squareup.cardreader.lcr.PowerFeatureNativeInterface;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_power_t;

import javax.inject.Provider;

/** The reader's battery, reported to the listener when asked for, and powering the reader off. */
public class PowerFeatureLegacy implements PowerFeature {
  public interface PowerListener {
    void onPowerReceived(CardReaderBatteryInfo batteryInfo);
  }

  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final PowerFeatureNativeInterface powerNative;
  /**
   * Set in initialize before the native handle exists, so it is already in place for any callback.
   */
  private PowerListener listener;
  /**
   * Null before initialize and after resetPowerFeature.
   */
  private SWIGTYPE_p_cr_power_t power;

  PowerFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      PowerFeatureNativeInterface powerNative) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.powerNative = powerNative;
  }

  public void initialize(PowerListener listener) {
    this.listener = listener;
    power = powerNative.power_initialize(cardReaderPointerProvider.get().getId(), this);
  }

  public void resetPowerFeature() {
    // The null check makes a repeat reset, or one before initialize, do nothing. Term runs before
    // free, and the field is cleared so the freed handle is not used again.
    if (power != null) {
      powerNative.cr_power_term(power);
      powerNative.cr_power_free(power);
      power = null;
    }
  }

  public void requestPowerStatus() {
    // Nothing comes back from this call; battery readings reach the listener only through
    // onPowerStatus.
    powerNative.cr_power_get_battery_voltage(power);
  }

  public void powerOff() {
    powerNative.cr_power_off(power);
  }

  @Override public void onPowerStatus(int percentage, int current, int voltage, int temperature,
      boolean isCritical, int batteryStatus) {
    // batteryStatus arrives as the native integer and is mapped to CrsBatteryMode by swigToEnum;
    // the other values pass through unchanged.
    listener.onPowerReceived(new CardReaderBatteryInfo(percentage, current, voltage, temperature,
        isCritical, CrsBatteryMode.swigToEnum(batteryStatus)));
  }
}
