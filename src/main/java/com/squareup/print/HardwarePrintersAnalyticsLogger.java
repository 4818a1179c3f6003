/*
 * Turns the tracker's connect and disconnect notifications into analytics events, each listing the
 * enabled printer stations that have the affected printer selected. The listener is added when the
 * Mortar scope is entered and removed when it is exited, so events are logged only while the scope
 * is active. When the printer-debugging feature is enabled, each event also writes a debug log
 * line with the printer ID.
 */
package com.squareup.print;

import com.squareup.analytics.Analytics;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.Features;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

/**
 * Sends analytics events when a printer is connected or disconnected.
 */
@SingleIn(LoggedInScope.class)
public class HardwarePrintersAnalyticsLogger implements Scoped {
  private final HardwarePrinterTracker hardwarePrinterTracker;
  /**
   * One listener instance is kept so that the object removed on exit is the same one added on
   * entry.
   */
  private final HardwarePrinterTracker.Listener hardwarePrinterListener;
  private final PrinterStations printerStations;

  @Inject HardwarePrintersAnalyticsLogger(final HardwarePrinterTracker hardwarePrinterTracker,
      final Analytics analytics, Features features, PrinterStations printerStations) {
    this.hardwarePrinterTracker = hardwarePrinterTracker;
    this.printerStations = printerStations;
    this.hardwarePrinterListener = new HardwarePrinterTracker.Listener() {
      @Override public void printerConnected(HardwarePrinter printer) {
        analytics.logEvent(PrinterEventKt.forPrinterConnect(printer.getHardwareInfo(),
            associatedPrinterStations(printer)));
        // The feature flag is checked on each event, so changing it takes effect without
        // registering the listener again.
        if (features.isEnabled(Features.Feature.PRINTER_DEBUGGING)) {
          Timber.d("[Print_HardwarePrinterTracker] Printer connected: %s", printer.getId());
        }
      }

      @Override public void printerDisconnected(HardwarePrinter printer) {
        analytics.logEvent(PrinterEventKt.forPrinterDisconnect(printer.getHardwareInfo(),
            associatedPrinterStations(printer)));
        if (features.isEnabled(Features.Feature.PRINTER_DEBUGGING)) {
          Timber.d("[Print_HardwarePrinterTracker] Printer disconnected: %s", printer.getId());
        }
      }
    };
  }

  @Override public void onEnterScope(MortarScope scope) {
    hardwarePrinterTracker.addListener(this.hardwarePrinterListener);
  }

  @Override public void onExitScope() {
    hardwarePrinterTracker.removeListener(this.hardwarePrinterListener);
  }

  /**
   * Only enabled stations are considered. A station matches when its selected hardware printer ID
   * equals the printer's ID. Stations with no selected printer are skipped before
   * getSelectedHardwarePrinterId is called. The list is empty when nothing matches.
   */
  private List<Station> associatedPrinterStations(HardwarePrinter printer) {
    List<Station> stations = new ArrayList<>();
    for (PrinterStation printerStation : printerStations.getAllEnabledStations()) {
      if (printerStation.hasHardwarePrinterSelected()
          && printerStation.getSelectedHardwarePrinterId().equals(printer.getId())) {
        stations.add(new Station(printerStation));
      }
    }
    return stations;
  }
}
