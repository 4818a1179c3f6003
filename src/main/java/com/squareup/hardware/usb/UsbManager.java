package com.squareup.hardware.usb;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** The device's USB manager, as the USB peripherals (cash drawers, scanners, printers) use it. */
public class UsbManager {
  private final Application application;

  @Inject public UsbManager(Application application) {
    this.application = application;
  }

  /** Opens the device for talking to it; null when it cannot be opened (no permission). */
  public UsbDeviceConnection openDevice(UsbDevice device) {
    android.hardware.usb.UsbManager manager =
        (android.hardware.usb.UsbManager) application.getSystemService(Context.USB_SERVICE);
    return manager.openDevice(device);
  }

  /** The USB devices attached now. */
  public List<UsbDevice> getDeviceList() {
    android.hardware.usb.UsbManager manager =
        (android.hardware.usb.UsbManager) application.getSystemService(Context.USB_SERVICE);
    return new ArrayList<>(manager.getDeviceList().values());
  }
}
