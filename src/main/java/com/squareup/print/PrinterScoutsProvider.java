package com.squareup.print;

/** The printer scouts that look for printers in this app. */
public interface PrinterScoutsProvider {
  /** For apps that do not print: no scouts. */
  enum NoPrinterScouts implements PrinterScoutsProvider {
    INSTANCE
  }
}
