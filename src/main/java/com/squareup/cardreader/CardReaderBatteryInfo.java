/*
 * One battery report from a reader, held in public final fields set once by the constructor.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrsBatteryMode;

/** The battery's state as the reader reported it. */
public class CardReaderBatteryInfo {
  public final int percentage;
  public final int current;
  public final int voltage;
  public final int temperature;
  public final boolean isCritical;
  /**
   * The native library's battery mode, such as charged or low-critical, kept next to the raw
   * numbers.
   */
  public final CrsBatteryMode batteryMode;

  public CardReaderBatteryInfo(int percentage, int current, int voltage, int temperature,
      boolean isCritical, CrsBatteryMode batteryMode) {
    this.percentage = percentage;
    this.current = current;
    this.voltage = voltage;
    this.temperature = temperature;
    this.isCritical = isCritical;
    this.batteryMode = batteryMode;
  }
}
