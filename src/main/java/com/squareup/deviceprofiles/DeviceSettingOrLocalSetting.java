package com.squareup.deviceprofiles;

import com.squareup.settings.server.Features;

import static com.squareup.settings.server.Features.Feature.DEVICE_SETTINGS;

/**
 * A setting read from the device profile (the account status) when the device uses device
 * settings (DEVICE_SETTINGS), otherwise from a preference stored on this device. Where the chosen
 * source has no value, or the local setting is not allowed here, the default applies.
 */
public abstract class DeviceSettingOrLocalSetting<T> {
  private final Features features;
  private final T defaultValue;

  protected DeviceSettingOrLocalSetting(Features features, T defaultValue) {
    this.features = features;
    this.defaultValue = defaultValue;
  }

  public T getValue() {
    T value;
    if (useDeviceProfile()) {
      value = getValueFromDeviceProfile();
    } else if (isAllowedWhenUsingLocal()) {
      value = getValueFromLocalSettings();
    } else {
      value = null;
    }
    return value != null ? value : defaultValue;
  }

  /** Whether the value comes from the device profile (the device uses device settings). */
  protected boolean useDeviceProfile() {
    return features.isEnabled(DEVICE_SETTINGS);
  }

  /** Stores the value on this device; it is read while the device does not use device settings. */
  public void setValueLocally(T value) {
    setValueLocallyInternal(value);
  }

  protected abstract T getValueFromLocalSettings();

  protected abstract T getValueFromDeviceProfile();

  protected abstract void setValueLocallyInternal(T value);

  /** Whether the locally stored value may be used on this device. */
  protected abstract boolean isAllowedWhenUsingLocal();
}
