/*
 * Keeps the set of attached USB devices in step with the platform's device list and reports the
 * changes to one listener per vendor id. start() registers a receiver for attach and detach
 * broadcasts and scans; each broadcast scans again. scan() compares the fresh list with attached,
 * so listeners hear only what changed. stopDelayed() posts stop after STOP_DELAY_MS, and a start()
 * within that time cancels it. All state is kept on the main thread.
 */
package com.squareup.usb;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.hardware.usb.UsbManager;
import com.squareup.thread.executor.MainThread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Looks at the attached USB devices when started and whenever a device is attached or detached,
 * and tells the listener of each device's vendor. Runs on the main thread.
 */
@SingleIn(AppScope.class)
public class RealUsbDiscoverer implements UsbDiscoverer {
  /**
   * One second. A start() within this delay of stopDelayed() keeps the receiver registered.
   */
  static final long STOP_DELAY_MS = 1_000;

  private final Application application;
  private final UsbManager usbManager;
  private final MainThread mainThread;
  /**
   * One listener per vendor id. A later put replaces the earlier listener, and the old one is not
   * told.
   */
  private final Map<Integer, DeviceListener> listeners = new LinkedHashMap<>();
  /** The devices last seen attached, each told to its vendor's listener once. */
  private final Set<UsbDevice> attached = new LinkedHashSet<>();
  /**
   * The same instance is given to executeDelayed and cancel, so cancel can find the pending stop.
   */
  private final Runnable stop = this::stop;
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The intent's device is ignored; any attach or detach causes a full rescan.
      scan();
    }
  };
  /**
   * Guards register and unregister so each happens at most once per cycle; unregistering a
   * receiver that is not registered throws.
   */
  private boolean started;

  @Inject public RealUsbDiscoverer(Application application, UsbManager usbManager,
      MainThread mainThread) {
    this.application = application;
    this.usbManager = usbManager;
    this.mainThread = mainThread;
  }

  @Override public void start() {
    // Cancels a pending delayed stop before anything else, so a quick resume does not lose the
    // receiver.
    mainThread.cancel(stop);
    if (!started) {
      started = true;
      IntentFilter filter = new IntentFilter(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED);
      filter.addAction(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED);
      application.registerReceiver(receiver, filter);
    }
    scan();
  }

  @Override public void stopDelayed() {
    mainThread.executeDelayed(stop, STOP_DELAY_MS);
  }

  /**
   * attached is left as it is, so the next start's scan reports any device detached while stopped.
   */
  private void stop() {
    if (started) {
      started = false;
      application.unregisterReceiver(receiver);
    }
  }

  @Override public void setDeviceListenerForVendorId(int vendorId, DeviceListener listener) {
    listeners.put(vendorId, listener);
    // Replays devices already attached, so a listener set late still hears of them.
    for (UsbDevice device : attached) {
      if (device.getVendorId() == vendorId) listener.deviceAvailable(device);
    }
  }

  @Override public void removeDeviceListenerForVendorId(int vendorId) {
    // The listener is not told deviceUnavailable for devices still attached.
    listeners.remove(vendorId);
  }

  private void scan() {
    List<UsbDevice> now = usbManager.getDeviceList();
    // Iterates a copy because removing from attached while iterating it would throw.
    for (UsbDevice device : new ArrayList<>(attached)) {
      if (!now.contains(device)) {
        attached.remove(device);
        DeviceListener listener = listeners.get(device.getVendorId());
        if (listener != null) listener.deviceUnavailable(device);
      }
    }
    // With attached {A, B} and now [B, C], A was reported unavailable above, C is reported
    // available here, and B is left alone.
    for (UsbDevice device : now) {
      // add returns false for a device already present, so each device is reported once while it
      // stays attached.
      if (attached.add(device)) {
        DeviceListener listener = listeners.get(device.getVendorId());
        if (listener != null) listener.deviceAvailable(device);
      }
    }
  }
}
