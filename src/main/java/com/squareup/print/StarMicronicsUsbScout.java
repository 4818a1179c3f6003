/*
 * Lists the USB devices whose vendor id is Star Micronics and builds a printer for each, using the
 * port name the mapper gives for the device. Unlike the TCP scout it sends no ping and keeps no
 * state between scoutings, so each run reflects the currently attached devices.
 */
package com.squareup.print;

import android.app.Application;
import android.hardware.usb.UsbDevice;

import com.squareup.badbus.BadBus;
import com.squareup.hardware.usb.UsbManager;
import com.squareup.settings.server.Features;
import com.squareup.thread.executor.MainThread;
import com.squareup.thread.executor.StoppableSerialExecutor;
import com.squareup.usb.UsbPortMapper;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

/** Finds the Star Micronics printers attached over USB, by the Star vendor id. */
public class StarMicronicsUsbScout extends PrinterScout {
  static final int STAR_MICRONICS_VENDOR_ID = 0x0519;

  private final UsbManager usbManager;
  private final UsbPortMapper portMapper;
  private final StarMicronicsPrinter.Factory starMicronicsFactory;

  public StarMicronicsUsbScout(Application application, StoppableSerialExecutor backgroundExecutor,
      MainThread mainThread, UsbManager usbManager, Features features, UsbPortMapper portMapper,
      StarMicronicsPrinter.Factory starMicronicsFactory) {
    super(backgroundExecutor, mainThread, features);
    this.usbManager = usbManager;
    this.portMapper = portMapper;
    this.starMicronicsFactory = starMicronicsFactory;
  }

  /** Scouts each time it is started; it follows no bus event. */
  @Override public Disposable registerOnBus(BadBus bus) {
    return Disposables.empty();
  }

  @Override public void start() {
    postScout();
  }

  @Override public void stop() {
    cancelPendingScouting();
  }

  @Override protected ConnectionType getConnectionType() {
    return ConnectionType.USB;
  }

  @Override protected List<HardwarePrinter> scout() {
    List<HardwarePrinter> printers = new ArrayList<>();
    for (UsbDevice device : usbManager.getDeviceList()) {
      // Devices from any other vendor are skipped, whatever kind of device they are.
      if (device.getVendorId() != STAR_MICRONICS_VENDOR_ID) continue;
      // The Star SDK opens printers by port name, so this mapped name is what the printer later
      // writes to.
      String portName = portMapper.portNameFor(device);
      verbose("[StarMicronicsUsbScout] found %s at %s", device.getProductName(), portName);
      // The product name becomes the model; Android's UsbDevice may return null for it. USB
      // printers get no unique attribute, unlike TCP ones, which pass their MAC address.
      printers.add(starMicronicsFactory.create(device.getProductName(), ConnectionType.USB,
          portName, null));
    }
    return printers;
  }
}
