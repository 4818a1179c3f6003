/*
 * Drives one USB cash drawer found by vendor id. While the scope is entered, a discoverer listener
 * opens and claims each matching device and stores a Device for it. Any previous Device is
 * replaced and its connection closed. On removal the field is cleared and the connection closed.
 * isAvailable only tests that field. isDrawerOpen and openDrawer must run off the main thread;
 * they read the field once and throw IllegalStateException when no drawer is attached. Connects,
 * failed connects and removals are reported to the single listener, if one is set.
 */
package com.squareup.cashdrawer;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.hardware.usb.UsbManager;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.usb.UsbDiscoverer;

import java.nio.ByteBuffer;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@SingleIn(LoggedInScope.class) public final class ApgVasarioCashDrawer
    implements CashDrawer, Scoped {
  /**
   * The same id registers and unregisters the discoverer listener, so both calls must use this
   * constant.
   */
  static final int APG_VENDOR_ID = 0x7c5;
  private static final String NAME = "APG VB554";
  /**
   * Command payloads written by sendMessage; the status command also makes the drawer send the
   * reply that isDrawerOpen reads.
   */
  private static final byte[] GET_STATUS_BYTES = new byte[] { 0x40 };
  private static final byte[] OPEN_DRAWER_BYTES =
      new byte[] { 0x01,
          0x01
      };
  private final UsbDiscoverer usbDiscoverer;
  private final UsbManager manager;
  /**
   * Checked by the public drawer calls and handed to every Device so its own calls are checked
   * too.
   */
  private @Main ThreadEnforcer mainThreadEnforcer;

  /**
   * The current drawer, or null when none is attached. Only the discoverer listener writes it, and
   * this class closes each connection it replaces or drops.
   */
  private Device device;

  /**
   * One listener only; setListener replaces rather than adds, and null means events are dropped.
   */
  private CashDrawer.Listener listener;

  @Inject public ApgVasarioCashDrawer(UsbDiscoverer usbDiscoverer, UsbManager manager,
      @Main ThreadEnforcer mainThreadEnforcer) {
    this.usbDiscoverer = usbDiscoverer;
    this.manager = manager;
    this.mainThreadEnforcer = mainThreadEnforcer;
  }

  @Override public void onEnterScope(MortarScope scope) {
    // A fresh DiscovererListener is registered on each scope entry; registration lasts until
    // onExitScope.
    usbDiscoverer.setDeviceListenerForVendorId(APG_VENDOR_ID, new DiscovererListener());
  }

  @Override public void onExitScope() {
    usbDiscoverer.removeDeviceListenerForVendorId(APG_VENDOR_ID);
  }

  @Override public void setListener(CashDrawer.Listener listener) {
    this.listener = listener;
  }

  @Override public boolean isAvailable() {
    return device != null;
  }

  @Override public boolean isDrawerOpen() {
    // The Device calls block on USB I/O, so the main thread is refused before any work starts.
    mainThreadEnforcer.forbid();
    return ensureConnected().isDrawerOpen();
  }

  @Override public void openDrawer() {
    mainThreadEnforcer.forbid();
    ensureConnected().openCashDrawer();
  }

  /** The device read once, so a drawer unplugged meanwhile cannot turn it null after the check. */
  private Device ensureConnected() {
    Device device = this.device;
    if (device == null) {
      throw new IllegalStateException("Drawer is not connected");
    }
    return device;
  }

  @Override public String getName() {
    return NAME;
  }

  class DiscovererListener implements UsbDiscoverer.DeviceListener {
    @Override public void deviceAvailable(UsbDevice usbDevice) {
      // If the device cannot be opened, a failure is reported and any drawer already stored is
      // left as it was.
      UsbDeviceConnection connection = manager.openDevice(usbDevice);
      if (connection == null) {
        if (listener != null) {
          listener.drawerUnavailable(CashDrawer.DisconnectReason.FAILED_TO_CONNECT);
        }
        return;
      }
      // Only interface 0 and its endpoint 0 are used; passing true to claimInterface lets Android
      // detach a kernel driver holding the interface.
      UsbInterface intf = usbDevice.getInterface(0);
      if (!connection.claimInterface(intf, true)) {
        // The opened connection is closed on a failed claim, so nothing is left open and the field
        // is untouched.
        connection.close();
        if (listener != null) {
          listener.drawerUnavailable(CashDrawer.DisconnectReason.FAILED_TO_CONNECT);
        }
        return;
      }
      UsbEndpoint statusEndpoint = intf.getEndpoint(0);
      // The new Device is installed before the old connection is closed, so the field never names
      // a connection this method has already closed.
      Device previous = device;
      device = new Device(connection, statusEndpoint, mainThreadEnforcer);
      if (previous != null) {
        previous.connection.close();
      }

      if (listener != null) {
        listener.drawerAvailable();
      }
    }

    @Override public void deviceUnavailable(UsbDevice usbDevice) {
      Device previous = device;
      // Cleared whatever device left, since only one drawer is tracked.
      device = null;
      if (previous != null) {
        previous.connection.close();
      }
      if (listener != null) {
        listener.drawerUnavailable(CashDrawer.DisconnectReason.DISCONNECTED);
      }
    }
  }

  /**
   * Encapsulates a connected cash drawer.
   *
   * Instance methods block, so be sure to dispatch to a worker thread before calling them.
   */
  private static final class Device {

    /**
     * Owned by the outer class, which closes it when this Device is replaced or removed.
     */
    private final UsbDeviceConnection connection;
    /**
     * Status replies arrive on this endpoint, read by isDrawerOpen.
     */
    private final UsbEndpoint statusEndpoint;
    private ThreadEnforcer mainThreadEnforcer;

    private Device(UsbDeviceConnection connection, UsbEndpoint statusEndpoint,
        @Main ThreadEnforcer mainThreadEnforcer) {
      this.connection = connection;
      this.statusEndpoint = statusEndpoint;
      this.mainThreadEnforcer = mainThreadEnforcer;
    }

    public void openCashDrawer() {
      sendMessage(OPEN_DRAWER_BYTES);
    }

    private void sendMessage(byte[] message) {
      mainThreadEnforcer.forbid();
      // Sends the command bytes to the drawer through a class-specific control transfer.
      final int SIDE_CHANNEL_REQUEST_TYPE = 0x21;
      final int SIDE_CHANNEL_REQUEST_ID = 0x9;
      final int SIDE_CHANNEL_VALUE = 0x200;
      final int SIDE_CHANNEL_INDEX = 0;
      // A control transfer can block the worker for up to 15 s before giving up.
      final int TIMEOUT_MS = 15000;
      connection.controlTransfer(SIDE_CHANNEL_REQUEST_TYPE, SIDE_CHANNEL_REQUEST_ID,
          SIDE_CHANNEL_VALUE, SIDE_CHANNEL_INDEX, message, message.length, TIMEOUT_MS);
    }

    private boolean isDrawerOpen() {

      // The read is queued before the status command is sent, so a reply that comes back at once
      // is not missed.
      UsbRequest request = new UsbRequest();
      request.initialize(connection, statusEndpoint);
      // Two bytes are read; only the first is inspected.
      ByteBuffer statusBuffer = ByteBuffer.allocate(2);
      request.queue(statusBuffer, statusBuffer.remaining());

      sendMessage(GET_STATUS_BYTES);

      // requestWait() blocks
      boolean isOpen =
          connection.requestWait() == request && statusBuffer.array()[0] == 1;
      // Released after every check, whatever the result.
      request.close();
      return isOpen;
    }
  }
}
