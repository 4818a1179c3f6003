package com.squareup.cardreader;

/** Battery rules for the readers. */
public final class BatteryLevel {
  /** At or below this percentage the battery counts as low. */
  static final int LOW_BATTERY_PERCENTAGE = 10;

  private BatteryLevel() {
  }

  /** True when the reader has reported a battery level at or below the low mark. */
  public static boolean isBatteryLow(CardReaderInfo cardReaderInfo) {
    int percentage = cardReaderInfo.getBatteryPercentage();
    return percentage >= 0 && percentage <= LOW_BATTERY_PERCENTAGE;
  }
}
