package com.squareup.usb;

import android.hardware.usb.UsbDevice;

/** Looks for attached USB devices while the main activity is in front. */
public interface UsbDiscoverer {
  /** Told when a device of the vendor it listens for is attached or detached. */
  interface DeviceListener {
    void deviceAvailable(UsbDevice usbDevice);

    void deviceUnavailable(UsbDevice usbDevice);
  }

  void start();

  /** Stops looking after a short delay, so a quick pause and resume keeps discovery going. */
  void stopDelayed();

  /** Replaces the listener for the devices of {@code vendorId}. */
  void setDeviceListenerForVendorId(int vendorId, DeviceListener listener);

  void removeDeviceListenerForVendorId(int vendorId);
}
