package com.squareup.print;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import kotlin.Pair;

/**
 * Finds the hardware printer a print target routes to. A printer station routes to the printer
 * selected for it; the target of a test print is the printer itself (its id is the printer's id).
 */
public class PrintTargetRouter {
  public enum RouteResult {
    TARGET_DOES_NOT_EXIST,
    TARGET_HAS_NO_HARDWARE_PRINTER,
    TARGETED_HARDWARE_PRINTER_UNAVAILABLE,
    TARGETED_HARDWARE_PRINTER_AVAILABLE
  }

  private final PrinterStations printerStations;
  private final HardwarePrinterTracker hardwarePrinterTracker;

  @Inject public PrintTargetRouter(PrinterStations printerStations,
      HardwarePrinterTracker hardwarePrinterTracker) {
    this.printerStations = printerStations;
    this.hardwarePrinterTracker = hardwarePrinterTracker;
  }

  /** The route result, and the printer when it is available (else null). */
  public Pair<RouteResult, HardwarePrinter> retrieveHardwarePrinterFromTarget(String targetId,
      boolean forTestPrint) {
    String hardwarePrinterId;
    if (forTestPrint) {
      hardwarePrinterId = targetId;
    } else {
      PrinterStation station = printerStations.getPrinterStationById(targetId);
      if (station == null) {
        return route(RouteResult.TARGET_DOES_NOT_EXIST, null);
      }
      if (!station.hasHardwarePrinterSelected()) {
        return route(RouteResult.TARGET_HAS_NO_HARDWARE_PRINTER, null);
      }
      hardwarePrinterId = station.getSelectedHardwarePrinterId();
    }
    HardwarePrinter printer = hardwarePrinterTracker.getHardwarePrinter(hardwarePrinterId);
    if (printer == null) {
      return route(RouteResult.TARGETED_HARDWARE_PRINTER_UNAVAILABLE, null);
    }
    return route(RouteResult.TARGETED_HARDWARE_PRINTER_AVAILABLE, printer);
  }

  private static Pair<RouteResult, HardwarePrinter> route(RouteResult result,
      @Nullable HardwarePrinter printer) {
    return new Pair<>(result, printer);
  }
}
