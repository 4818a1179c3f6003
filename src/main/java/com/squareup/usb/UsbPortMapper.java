package com.squareup.usb;

import android.hardware.usb.UsbDevice;

import javax.inject.Inject;

/** Names the printer SDK's port of an attached USB device: "USB:" and the device's path. */
public class UsbPortMapper {
  @Inject public UsbPortMapper() {
  }

  public String portNameFor(UsbDevice device) {
    return "USB:" + device.getDeviceName();
  }
}
