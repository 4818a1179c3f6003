/*
 * Watches USB attach and detach for two vendor IDs, opens each matching device as a HID keyboard
 * and turns its key reports into characters for BarcodeScannerTracker. Entering the Mortar scope
 * registers one UsbDeviceListener for both IDs; on attach it builds, wires and starts a
 * UsbBarcodeScanner and records it in deviceMap, and on detach it removes and stops it. start()
 * claims the interface and hands a blocking read loop to the background executor, which decodes
 * each report through ScanCodeTranslator. Connect, disconnect and character events go through
 * UsbBarcodeScannerListener to the tracker, which posts them to the main thread.
 */
package com.squareup.barcodescanners;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.SystemClock;

import androidx.annotation.VisibleForTesting;

import com.squareup.hardware.usb.UsbManager;
import com.squareup.logging.RemoteLog;
import com.squareup.sdk.reader.api.R;
import com.squareup.usb.UsbDiscoverer;
import com.squareup.util.Res;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

/**
 * Keeps track of USB connected barcode scanners and reads barcode data.
 */
public class UsbBarcodeScannerDiscoverer implements Scoped {

  /**
   * If true, the interface of a connected barcode scanner is claimed with exclusive access,
   * detaching the kernel driver from it.
   */
  private static final boolean FORCE_DISCONNECT_USB_DEVICE_FROM_KERNEL = true;
  /**
   * Used as a position in the claimed interface's endpoint list: reports are read from this
   * endpoint of the interface at INTERFACE_INDEX.
   */
  private static final int CONTROL_ENDPOINT_NUMBER = 0;
  private static final int INTERFACE_INDEX = 0;
  private static final int HID_KEYBOARD_REPORT_SIZE_BYTES = 8;

  @VisibleForTesting static final int HONEYWELL_VENDOR_ID = 3118;
  @VisibleForTesting static final int SYMBOL_VENDOR_ID = 1504;

  private final BarcodeScannerTracker barcodeScannerTracker;
  private final UsbDiscoverer usbDiscoverer;
  private final UsbManager usbManager;
  private final Executor backgroundThreadExecutor;
  private final Res res;
  /**
   * Holds one scanner per device from deviceAvailable until deviceUnavailable; a device that is
   * already a key makes deviceAvailable throw.
   */
  private Map<UsbDevice, UsbBarcodeScanner> deviceMap;

  public UsbBarcodeScannerDiscoverer(BarcodeScannerTracker barcodeScannerTracker,
                                     UsbDiscoverer usbDiscoverer,
                                     UsbManager usbManager,
                                     Executor backgroundThreadExecutor,
                                     Res res) {
    this.barcodeScannerTracker = barcodeScannerTracker;
    this.usbDiscoverer = usbDiscoverer;
    this.usbManager = usbManager;
    this.backgroundThreadExecutor = backgroundThreadExecutor;
    this.res = res;

    deviceMap = new LinkedHashMap<>();
  }

  @Override public void onEnterScope(MortarScope scope) {
    final UsbDeviceListener usbDeviceListener = new UsbDeviceListener();
    usbDiscoverer.setDeviceListenerForVendorId(HONEYWELL_VENDOR_ID, usbDeviceListener);
    usbDiscoverer.setDeviceListenerForVendorId(SYMBOL_VENDOR_ID, usbDeviceListener);
  }

  @Override
  public void onExitScope() {
    usbDiscoverer.removeDeviceListenerForVendorId(HONEYWELL_VENDOR_ID);
    usbDiscoverer.removeDeviceListenerForVendorId(SYMBOL_VENDOR_ID);
  }

  private class UsbDeviceListener implements UsbDiscoverer.DeviceListener {
    @Override public void deviceAvailable(UsbDevice usbDevice) {
      if (deviceMap.containsKey(usbDevice)) {
        throw new IllegalStateException("Barcode scanner already available.");
      }
      final UsbBarcodeScanner usbBarcodeScanner = new UsbBarcodeScanner(usbManager,
          usbDevice, backgroundThreadExecutor, res);
      // The listener must be set before start(), because start() and its read loop call it; a null
      // listener there would throw a NullPointerException.
      usbBarcodeScanner.setListener(new UsbBarcodeScannerListener(usbBarcodeScanner));
      usbBarcodeScanner.start();
      // The scanner is recorded even when start() returned early without a connection, so a later
      // deviceUnavailable still finds it and its stop() then does nothing.
      deviceMap.put(usbDevice, usbBarcodeScanner);
    }

    @Override public void deviceUnavailable(UsbDevice usbDevice) {
      // Removing first means an unknown or already removed device is ignored; after stop() the
      // read loop sees the null connection and reports the disconnect from its own thread.
      final UsbBarcodeScanner usbBarcodeScanner = deviceMap.remove(usbDevice);
      if (usbBarcodeScanner != null) {
        usbBarcodeScanner.stop();
      }
    }
  }

  static class UsbBarcodeScanner implements BarcodeScanner {

    private static final String HONEYWELL_MANUFACTURER_NAME = "Honeywell";
    private static final String SYMBOL_MANUFACTURER_NAME = "Symbol";
    private static final int REPORT_TIMEOUT_MS = 1000;
    /**
     * Characters from reports received within this time after the connection are ignored.
     */
    private static final int AFTER_CONNECTION_IGNORE_REPORT_TIME_MS = 500;

    /**
     * Byte 0 of a HID keyboard report holds the modifier, byte 2 holds the keycode.
     */
    private static final int HID_REPORT_MODIFIER_BYTE_INDEX = 0;
    private static final int HID_REPORT_KEYCODE_BYTE_INDEX = 2;

    /**
     * volatile because stop() writes it on the caller's thread while the read loop reads it on the
     * background thread on every pass; null means closed or never opened.
     */
    private volatile UsbDeviceConnection usbDeviceConnection;
    private final UsbDevice usbDevice;
    private final String deviceName;
    private final Executor backgroundThreadExecutor;
    private final UsbManager usbManager;
    private Listener listener;

    UsbBarcodeScanner(UsbManager usbManager,
                             UsbDevice usbDevice,
                             Executor backgroundThreadExecutor,
                             Res res) {
      this.usbDevice = usbDevice;
      this.backgroundThreadExecutor = backgroundThreadExecutor;
      this.usbManager = usbManager;
      this.deviceName = lookupDeviceName(usbDevice, res);
    }

    @Override public String getName() {
      return deviceName;
    }

    @Override public String getSerialNumber() {
      return usbDevice.getSerialNumber();
    }

    @Override public String getManufacturer() {
      return usbDevice.getManufacturerName();
    }

    @Override public String getModel() {
      return usbDevice.getProductName();
    }

    @Override public String getConnectionType() {
      return "USB";
    }

    void setListener(Listener listener) {
      this.listener = listener;
    }

    @Override public String toString() {
      return "UsbBarcodeScanner{"
          + "usbDevice=" + usbDevice.toString()
          + ", deviceName='" + deviceName + "'"
          + '}';
    }

    public void start() {
      // Each early return leaves the scanner without a connection and sends the tracker neither a
      // connected nor a disconnected notification.
      if (usbDevice.getInterfaceCount() == 0) {
        Timber.d("No interfaces for %s", usbDevice.getDeviceName());
        return;
      }

      usbDeviceConnection = usbManager.openDevice(usbDevice);
      if (usbDeviceConnection == null) {
        Timber.d("Could not open connection to %s", usbDevice.getDeviceName());
        return;
      }

      final UsbInterface usbInterface = usbDevice.getInterface(INTERFACE_INDEX);
      final UsbEndpoint usbEndpoint = usbInterface.getEndpoint(CONTROL_ENDPOINT_NUMBER);
      if (!usbDeviceConnection.claimInterface(usbInterface, FORCE_DISCONNECT_USB_DEVICE_FROM_KERNEL)) {
        Timber.d("Could not claim interface for %s", usbDevice.getDeviceName());
        usbDeviceConnection.close();
        usbDeviceConnection = null;
        return;
      }
      // Connection is reported on the thread that called start(), before the loop runs; the
      // tracker posts the actual add to the main thread.
      listener.barcodeScannerConnected();
      Runnable reportReader = new Runnable() {
        @Override public void run() {
          final long connectionTime = SystemClock.elapsedRealtime();
          byte[] keyboardReportBytes = new byte[HID_KEYBOARD_REPORT_SIZE_BYTES];
          int receivedNumBytes;
          // Continuously read from endpoint
          while (true) {
            // A local copy is taken once per pass so a concurrent stop() cannot null the field
            // between the check and bulkTransfer.
            final UsbDeviceConnection connection = usbDeviceConnection;
            if (connection == null) {
              Timber.d("Connection closed for %s", usbDevice.getDeviceName());
              break;
            }
            // REPORT_TIMEOUT_MS bounds each read, so an idle scanner still comes back here
            // regularly to re-check the connection.
            receivedNumBytes = connection.bulkTransfer(usbEndpoint,
                keyboardReportBytes,
                HID_KEYBOARD_REPORT_SIZE_BYTES,
                REPORT_TIMEOUT_MS);

            if (receivedNumBytes == HID_KEYBOARD_REPORT_SIZE_BYTES) {
              final byte keyCode = keyboardReportBytes[HID_REPORT_KEYCODE_BYTE_INDEX];
              if (keyCode == 0) {
                // No key pressed in this report.
                continue;
              }

              boolean shiftPressed;
              final byte modifier = keyboardReportBytes[HID_REPORT_MODIFIER_BYTE_INDEX];
              // Only 0 and 2 are accepted; any other value ends the loop, which then closes the
              // connection and reports a disconnect.
              if (modifier == 0) {
                shiftPressed = false;
              } else if (modifier == 2) {
                // Left shift
                shiftPressed = true;
              } else {
                Timber.d("Barcode scanner received an unexpected modifier byte value %s", modifier);
                break;
              }

              // Example: keycode 0x05 with modifier 2 gives 'B'; keycode 0x1E with modifier 0
              // gives '1'.
              char inputChar = ScanCodeTranslator.translateScanCodeToChar(keyCode, shiftPressed);
              // Characters arriving less than AFTER_CONNECTION_IGNORE_REPORT_TIME_MS after the
              // loop began are dropped, as are keycodes the translator maps to '\0'.
              boolean withinIgnoreThreshold = SystemClock.elapsedRealtime() - connectionTime
                  < AFTER_CONNECTION_IGNORE_REPORT_TIME_MS;
              if (inputChar != 0 && !withinIgnoreThreshold) {
                listener.characterScanned(inputChar);
              }
            } else {
              // If the connection no longer exists or the device has been disconnected
              if (usbDeviceConnection == null || connection.getRawDescriptors() == null) {
                Timber.d("Unable to get raw descriptors for %s", usbDevice.getDeviceName());
                break;
              }
            }
          }

          Timber.d("Barcode scanner loop ended for %s", usbDevice.getDeviceName());
          // Re-read because stop() may already have closed and nulled it; after an exit on a bad
          // modifier or missing descriptors the connection is still set and is closed here.
          final UsbDeviceConnection openConnection = usbDeviceConnection;
          if (openConnection != null) {
            openConnection.close();
          }
          // Sent from the background thread on every loop exit; the tracker cancels any half-built
          // barcode for this scanner and posts the removal to the main thread.
          listener.barcodeScannerDisconnected();
        }
      };
      backgroundThreadExecutor.execute(reportReader);
    }

    public void stop() {
      // Closing here lets the read loop exit at its next null check; a second call, or a call on a
      // scanner that never opened, does nothing.
      if (usbDeviceConnection != null) {
        usbDeviceConnection.close();
        usbDeviceConnection = null;
      }
    }

    /**
     * Unknown vendor gives the generic unknown-vendor string, a known vendor with an unknown
     * product gives a phrase with just the vendor, otherwise both are filled in; the two unknown
     * cases are also sent as remote warnings. For example, HONEYWELL_VENDOR_ID with product 0xa01
     * formats vendor "Honeywell" and product "Voyager 1200G".
     */
    @VisibleForTesting static String lookupDeviceName(UsbDevice device, Res res) {
      int vendorId = device.getVendorId();
      int productId = device.getProductId();
      String vendorName = null;
      String productName = null;

      if (vendorId == HONEYWELL_VENDOR_ID) {
        vendorName = HONEYWELL_MANUFACTURER_NAME;

        if (productId == 0x200) {
          productName = "Orbit MS7120";
        } else if (productId == 0x204) {
          productName = "Orbit MS7120";
        } else if (productId == 0xa01) {
          productName = "Voyager 1200G";
        } else if (productId == 0xb01) {
          productName = "1300G";
        } else if (productId == 0xB41) {
          productName = "Voyager 1250G";
        } else if (productId == 0x901) {
          productName = "Xenon 1900";
        }
      } else if (vendorId == SYMBOL_VENDOR_ID) {
        vendorName = SYMBOL_MANUFACTURER_NAME;

        if (productId == 0x1200) {
          productName = "LS2208";
        }
      }

      if (vendorName == null) {
        RemoteLog.w(new IllegalStateException("Unknown vendor ID: " + device.toString()));
        return res.getString(R.string.scanner_unknown_vendor);
      }

      if (productName == null) {
        RemoteLog.w(new IllegalStateException("Unknown product ID: " + device.toString()));
        return res.phrase(R.string.scanner_unknown_product)
            .put("vendor", vendorName)
            .format()
            .toString();
      }

      return res.phrase(R.string.scanner_vendor_and_product)
          .put("vendor", vendorName)
          .put("product", productName)
          .format()
          .toString();
    }
  }

  /**
   * Translates HID keyboard usage codes through three contiguous ranges, each indexed by
   * subtracting the range's first code.
   */
  static class ScanCodeTranslator {
    private static final char[] letters = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] numberRowNormal = "1234567890".toCharArray();
    private static final char[] numberRowShifted = "!@#$%^&*()".toCharArray();
    private static final char[] symbolsNormal = " -=[]\\ ;'`,./".toCharArray();
    private static final char[] symbolsShifted = " _+{}| :\"~<>?".toCharArray();

    private ScanCodeTranslator() {}

    static char translateScanCodeToChar(byte scanCode, boolean shiftPressed) {
      // Ten codes from 0x1E map to the digits 1 through 9 then 0; with shift, 0x1F gives '@'.
      if (scanCode >= 0x1E && scanCode <= 0x27) {
        return shiftPressed ? numberRowShifted[scanCode - 0x1E] : numberRowNormal[scanCode - 0x1E];
      }

      if (scanCode >= 0x04 && scanCode <= 0x1D) {
        char aChar = letters[scanCode - 0x04];
        return shiftPressed ? Character.toUpperCase(aChar) : aChar;
      }

      // Thirteen codes from 0x2C; for example 0x2D gives '-' or, with shift, '_'.
      if (scanCode >= 0x2C && scanCode <= 0x38) {
        return shiftPressed ? symbolsShifted[scanCode - 0x2C] : symbolsNormal[scanCode - 0x2C];
      }
      // Any other code, including values above 0x7F, which are negative as a Java byte, returns
      // '\0', which the read loop ignores.
      return '\0';
    }
  }

  /**
   * Gives the scanner's no-argument callbacks the scanner itself as the tracker's key; the tracker
   * buffers characters per scanner until none arrives for its delay.
   */
  private class UsbBarcodeScannerListener implements BarcodeScanner.Listener {

    BarcodeScanner barcodeScanner;

    UsbBarcodeScannerListener(BarcodeScanner usbBarcodeScanner) {
      this.barcodeScanner = usbBarcodeScanner;
    }

    @Override public void barcodeScannerConnected() {
      barcodeScannerTracker.barcodeScannerConnected(barcodeScanner);
    }

    @Override public void barcodeScannerDisconnected() {
      barcodeScannerTracker.barcodeScannerDisconnected(barcodeScanner);
    }

    @Override public void characterScanned(char character) {
      barcodeScannerTracker.characterScannedForBarcodeScanner(barcodeScanner, character);
    }

  }
}
