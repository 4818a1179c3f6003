package com.squareup.barcodescanners;

/** A barcode scanner attached to the device. */
public interface BarcodeScanner {
  /** Told of the scanner's connection and of each character it reads. */
  interface Listener {
    void barcodeScannerConnected();

    void barcodeScannerDisconnected();

    void characterScanned(char character);
  }

  String getName();

  String getSerialNumber();

  String getManufacturer();

  String getModel();

  /** "USB" for a scanner on USB. */
  String getConnectionType();
}
