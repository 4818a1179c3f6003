// Part of the stand-in for the card reader native library (com.squareup.cardreader.lcr), which no
// registry serves and whose reader device cannot be had here: the state of the one reader the
// stand-in simulates. Its battery, firmware version and serial number come from system properties
// (cardreader.sim.battery, percent, default 80; cardreader.sim.charging, true or false;
// cardreader.sim.firmware; cardreader.sim.serial; cardreader.sim.country, the country of its terminal
// settings, default US), so a run or a test can set them; cardreader.sim.card is a card swiped on it.
package com.squareup.cardreader.lcr;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class SimulatedReader {
  static final int BATTERY_TEMPERATURE = 25;
  static final int CRITICAL_PERCENTAGE = 5;
  static final int CHARGE_CYCLES = 12;

  private static final AtomicLong sessionIds = new AtomicLong();
  private static final AtomicInteger identifications = new AtomicInteger();

  private SimulatedReader() {
  }

  static int batteryPercentage() {
    return Math.max(0, Math.min(100, Integer.getInteger("cardreader.sim.battery", 80)));
  }

  static boolean charging() {
    return Boolean.getBoolean("cardreader.sim.charging");
  }

  /** Milliamperes: positive while charging, negative while the reader runs on its battery. */
  static int batteryCurrent() {
    return charging() ? 500 : -60;
  }

  /** Millivolts, from 3.3 V empty to 4.2 V full. */
  static int batteryVoltage() {
    return 3300 + batteryPercentage() * 9;
  }

  static CrsBatteryMode batteryMode() {
    if (charging()) {
      return batteryPercentage() >= 100 ? CrsBatteryMode.CRS_BATTERY_MODE_CHARGED
          : CrsBatteryMode.CRS_BATTERY_MODE_CHARGING;
    }
    return batteryPercentage() <= CRITICAL_PERCENTAGE ? CrsBatteryMode.CRS_BATTERY_MODE_LOW_CRITICAL
        : CrsBatteryMode.CRS_BATTERY_MODE_DISCHARGING;
  }

  static String firmwareVersion() {
    return System.getProperty("cardreader.sim.firmware", "4.2.0");
  }

  static String serialNumber() {
    return System.getProperty("cardreader.sim.serial", "SIM-0001");
  }

  static String tmsCountryCode() {
    return System.getProperty("cardreader.sim.country", "US");
  }

  /** The number of the card swiped on the reader (cardreader.sim.card), taken once: the swipe is over. */
  static synchronized String swipedCard() {
    return (String) System.getProperties().remove("cardreader.sim.card");
  }

  static long nextSessionId() {
    return sessionIds.incrementAndGet();
  }

  /** The reader blinks its lights; the count stands for the blinks. */
  static void identified() {
    identifications.incrementAndGet();
  }
}
