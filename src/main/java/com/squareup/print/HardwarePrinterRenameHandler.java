package com.squareup.print;

import javax.inject.Inject;

/**
 * A printer that could not be told apart from others of its model was saved in station settings
 * under its non-unique id. When it connects with a unique id, the stations that selected the old
 * id are moved to the new one, so they keep their printer.
 */
public class HardwarePrinterRenameHandler implements HardwarePrinterTracker.Listener {
  private final PrinterStations printerStations;

  @Inject public HardwarePrinterRenameHandler(PrinterStations printerStations) {
    this.printerStations = printerStations;
  }

  @Override public void printerConnected(HardwarePrinter printer) {
    HardwarePrinter.HardwareInfo hardwareInfo = printer.getHardwareInfo();
    if (!hardwareInfo.hasUniqueAttribute()) return;
    String oldId = hardwareInfo.getNonUniqueId();
    for (PrinterStation station : printerStations.getAllStations()) {
      if (oldId.equals(station.getSelectedHardwarePrinterId())) {
        station.commit(new PrinterStationConfiguration.Builder(station.getConfiguration())
            .setSelectedHardwarePrinterId(printer.getId())
            .build());
      }
    }
  }

  @Override public void printerDisconnected(HardwarePrinter printer) {
  }
}
