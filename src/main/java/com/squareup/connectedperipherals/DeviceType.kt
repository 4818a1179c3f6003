package com.squareup.connectedperipherals

/** The kinds of peripherals logged; the constant's name is what the log carries. */
enum class DeviceType {
  BarcodeScanner,
  CardReader,
  CashDrawer,
  Printer
}
