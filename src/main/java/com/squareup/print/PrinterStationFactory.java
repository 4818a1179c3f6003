package com.squareup.print;

/** Makes the printer station stored under a station UUID. */
public interface PrinterStationFactory {
  PrinterStation generate(String stationUuid);
}
