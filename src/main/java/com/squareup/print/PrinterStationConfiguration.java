package com.squareup.print;

import java.util.Set;

/** The settings of a {@link PrinterStation}: which parts of a print job it prints. */
public final class PrinterStationConfiguration {
  public final Set<PrinterStation.Role> selectedRoles;
  /** Whether a receipt station prints each payment's itemized receipt without being asked. */
  public final boolean autoPrintItemizedReceipts;

  public PrinterStationConfiguration(Set<PrinterStation.Role> selectedRoles) {
    this(selectedRoles, false);
  }

  public PrinterStationConfiguration(Set<PrinterStation.Role> selectedRoles,
      boolean autoPrintItemizedReceipts) {
    this.selectedRoles = selectedRoles;
    this.autoPrintItemizedReceipts = autoPrintItemizedReceipts;
  }
}
