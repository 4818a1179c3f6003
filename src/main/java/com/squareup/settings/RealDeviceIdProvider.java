package com.squareup.settings;

import android.annotation.SuppressLint;
import android.app.Application;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.squareup.systempermissions.SystemPermission;
import com.squareup.util.Strings;
import com.squareup.util.SystemProperties;

import javax.inject.Provider;

/**
 * Resolves a device id that persists across app resets.
 *
 * Priority: the X2 serial number, otherwise the IMEI, otherwise a previously stored device id,
 * otherwise the installation id. An id found from the serial number or the IMEI is stored in the
 * local settings in case future requests fail to return an ID.
 */
public class RealDeviceIdProvider implements DeviceIdProvider {
  private final Application application;
  private final TelephonyManager telephonyManager;
  private final Provider<String> installationIdProvider;
  private final LocalSetting<String> deviceIdStorage;
  private final SystemProperties systemProperties;

  /**
   * Cache the deviceId object to avoid disk and binder.
   */
  private volatile String deviceId;

  RealDeviceIdProvider(Application application, TelephonyManager telephonyManager,
      Provider<String> installationIdProvider, LocalSetting<String> deviceIdStorage,
      SystemProperties systemProperties) {
    this.application = application;
    this.telephonyManager = telephonyManager;
    this.installationIdProvider = installationIdProvider;
    this.deviceIdStorage = deviceIdStorage;
    this.systemProperties = systemProperties;
  }

  @Override @SuppressLint("MissingPermission") @NonNull public String getDeviceId() {
    // A blank cached value counts as unresolved, so resolution repeats until a serial number, an
    // IMEI or a stored id has been cached.
    if (Strings.isBlank(deviceId)) {
      String x2SerialNumber = systemProperties.getX2SerialNumber();
      if (!Strings.isBlank(x2SerialNumber)) {
        deviceId = x2SerialNumber;
      }

      // The IMEI is tried only with the phone permission granted, and any exception from the
      // telephony call falls through to the stored and installation ids.
      if (Strings.isBlank(deviceId) && SystemPermission.PHONE.hasPermission(application)) {
        try {
          String imei = telephonyManager.getDeviceId();
          if (!Strings.isBlank(imei)) {
            deviceId = imei;
          }
        } catch (Exception e) {
          // Ignored; fall back to the other sources below.
        }
      }

      if (Strings.isBlank(deviceId)) {
        String storedDeviceId = deviceIdStorage.get();
        if (Strings.isBlank(storedDeviceId)) {
          String installationId = installationIdProvider.get();
          if (Strings.isBlank(installationId)) {
            // Never store a bad deviceId setting.
            throw new AssertionError("blank installationId");
          }
          // The installation id is neither cached nor stored, so each call repeats the whole
          // lookup.
          return installationId;
        } else {
          // The stored id is cached but not written back, since it already came from storage.
          deviceId = storedDeviceId;
        }
      } else {
        // A serial number or IMEI is persisted so later calls still get it if those sources fail.
        deviceIdStorage.set(deviceId);
      }
    }

    return deviceId;
  }
}
