/*
 * Decides whether a printer can take the ticket-stub and receipt roles. It checks the checker's
 * text-mode flags first and falls back to the printer's raster support. The two factories give the
 * only two flag combinations: all roles allowed, or raster required for both.
 */
package com.squareup.ui.settings.printerstations.station;

import androidx.annotation.Nullable;

import com.squareup.print.HardwarePrinter;

/**
 * A printer's hardware spec won't support text mode for some kinds of printers.
 */
public class PrinterRoleSupportChecker {

  /**
   * When true, the ticket-stub check passes for any hardware.
   */
  private final boolean canPrintTextTicketStubs;
  private final boolean canPrintTextReceipts;

  private PrinterRoleSupportChecker(boolean ticketStubs, boolean receipts) {
    this.canPrintTextTicketStubs = ticketStubs;
    this.canPrintTextReceipts = receipts;
  }

  /**
   * Both roles then depend on the hardware's raster support.
   */
  public static PrinterRoleSupportChecker rasterOnlyForTicketStubsAndReceipts() {
    return new PrinterRoleSupportChecker(false, false);
  }

  public static PrinterRoleSupportChecker allRolesSupported() {
    return new PrinterRoleSupportChecker(true, true);
  }

  /**
   * With raster-only flags, null hardware yields true, raster-capable hardware yields true, and
   * hardware without raster support yields false.
   */
  public boolean canPrintTicketStubs(@Nullable HardwarePrinter.HardwareInfo hardwareInfo) {
    return canPrintTextTicketStubs
        || hardwareInfo == null  // Unknown hardware counts as supported.
        || hardwareInfo.supportsRasterMode;
  }

  /**
   * Same rule as canPrintTicketStubs, driven by the receipt flag.
   */
  public boolean canPrintReceipts(@Nullable HardwarePrinter.HardwareInfo hardwareInfo) {
    return canPrintTextReceipts
        || hardwareInfo == null  // Unknown hardware counts as supported.
        || hardwareInfo.supportsRasterMode;
  }
}
