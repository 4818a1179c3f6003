package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrsBatteryMode;

/**
 * Battery rules for the readers: the level a reader's battery is at, from its reported state and
 * percentage.
 */
public enum BatteryLevel {
  DEAD,
  CRITICAL,
  LOW,
  CHARGING,
  MID,
  HIGH,
  FULL,
  /** No level to show: the message bar's battery is hidden. */
  HIDDEN;

  /** At or below this percentage the battery counts as low. */
  static final int LOW_BATTERY_PERCENTAGE = 10;
  /** At or below this percentage the battery counts as critical. */
  static final int CRITICAL_BATTERY_PERCENTAGE = 5;
  /** At or below this percentage (and above low) the battery is at mid level. */
  static final int MID_BATTERY_PERCENTAGE = 50;
  static final int FULL_BATTERY_PERCENTAGE = 100;

  /** True when the reader has reported a battery level at or below the low mark. */
  public static boolean isBatteryLow(CardReaderInfo cardReaderInfo) {
    int percentage = cardReaderInfo.getBatteryPercentage();
    return percentage >= 0 && percentage <= LOW_BATTERY_PERCENTAGE;
  }

  /**
   * A dead battery is DEAD and a charging one CHARGING; otherwise the reader's low-critical mode
   * or the percentage decides: critical at 5% or less, low at 10% or less, mid up to 50%, full
   * at 100% (or when the reader reports it charged), high in between.
   */
  public static BatteryLevel forCardReaderInfo(CardReaderInfo cardReaderInfo) {
    if (cardReaderInfo.isBatteryDead()) {
      return DEAD;
    }
    if (cardReaderInfo.isBatteryCharging()) {
      return CHARGING;
    }
    CrsBatteryMode mode = cardReaderInfo.getBatteryMode();
    int percentage = cardReaderInfo.getBatteryPercentage();
    if (mode == CrsBatteryMode.CRS_BATTERY_MODE_LOW_CRITICAL
        || (percentage >= 0 && percentage <= CRITICAL_BATTERY_PERCENTAGE)) {
      return CRITICAL;
    }
    if (isBatteryLow(cardReaderInfo)) {
      return LOW;
    }
    if (mode == CrsBatteryMode.CRS_BATTERY_MODE_CHARGED || percentage >= FULL_BATTERY_PERCENTAGE) {
      return FULL;
    }
    if (percentage <= MID_BATTERY_PERCENTAGE) {
      return MID;
    }
    return HIGH;
  }
}
