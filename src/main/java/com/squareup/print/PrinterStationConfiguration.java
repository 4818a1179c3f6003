package com.squareup.print;

import java.util.Set;

/** The settings of a {@link PrinterStation}: which parts of a print job it prints. */
public final class PrinterStationConfiguration {
  public final Set<PrinterStation.Role> selectedRoles;

  public PrinterStationConfiguration(Set<PrinterStation.Role> selectedRoles) {
    this.selectedRoles = selectedRoles;
  }
}
