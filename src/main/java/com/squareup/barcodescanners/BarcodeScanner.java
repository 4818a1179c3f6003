package com.squareup.barcodescanners;

/** A barcode scanner attached to the device. */
public interface BarcodeScanner {
  String getName();

  String getSerialNumber();

  String getManufacturer();

  String getModel();

  /** "USB" for a scanner on USB. */
  String getConnectionType();
}
