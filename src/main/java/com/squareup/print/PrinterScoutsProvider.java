package com.squareup.print;

import java.util.Collections;
import java.util.Set;

/** The printer scouts that look for printers in this app. */
public interface PrinterScoutsProvider {
  Set<PrinterScout> availableScouts();

  /** For apps that do not print: no scouts. */
  enum NoPrinterScouts implements PrinterScoutsProvider {
    INSTANCE;

    @Override public Set<PrinterScout> availableScouts() {
      return Collections.emptySet();
    }
  }
}
