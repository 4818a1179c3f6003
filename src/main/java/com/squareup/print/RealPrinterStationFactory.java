/*
 * Gives each printer station its own Gson-backed local setting, keyed by its UUID, so each UUID
 * keeps a separate configuration.
 */
package com.squareup.print;

import com.squareup.settings.GsonLocalSettingFactory;

import javax.inject.Inject;

/** Each station keeps its configuration under "printer-station-" and its UUID. */
public class RealPrinterStationFactory implements PrinterStationFactory {
  private final GsonLocalSettingFactory<PrinterStationConfiguration> settingFactory;

  @Inject RealPrinterStationFactory(
      GsonLocalSettingFactory<PrinterStationConfiguration> settingFactory) {
    this.settingFactory = settingFactory;
  }

  @Override public PrinterStation generate(String stationUuid) {
    // For UUID "abc" the key is "printer-station-abc", and the same UUID always maps to the same
    // stored setting.
    return new RealPrinterStation(settingFactory.create("printer-station-" + stationUuid),
        stationUuid);
  }
}
