// Stands in for the card reader native library's generated enum of battery modes (com.squareup.cardreader.lcr),
// which no registry serves; written from its callers.
package com.squareup.cardreader.lcr;

/** The battery mode a reader reports. */
public enum CrsBatteryMode {
  CRS_BATTERY_MODE_DISCHARGING,
  CRS_BATTERY_MODE_CHARGING,
  CRS_BATTERY_MODE_CHARGED,
  CRS_BATTERY_MODE_LOW_CRITICAL
}
